/*
 * Two callbacks: a uid and session id on success, or a code and message on failure.
 */
package com.eltator.gamesdk.callback;

/**
 * 登录结果回调（游戏实现）
 */
public interface LoginForResultListern {
    void loginSuccess(String uid, String sessionId);

    void loginFail(int code, String msg);
}
