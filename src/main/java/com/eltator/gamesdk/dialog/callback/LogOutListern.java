/*
 * Invoked to tell a listener that the current account has logged out.
 */
package com.eltator.gamesdk.dialog.callback;

/**
 * 账号退出登录的回调
 */
public interface LogOutListern {
    void logOut();
}
