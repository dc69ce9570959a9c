/*
 * Single callback that receives an authentication outcome code and result text.
 */
package com.eltator.gamesdk.callback;

/**
 * 实名认证结果回调（游戏实现），code 1 为认证成功，result 为认证结果 JSON
 */
public interface AuthenticationCallBack {
    void onAuthenticationSucc(int code, String result);
}
