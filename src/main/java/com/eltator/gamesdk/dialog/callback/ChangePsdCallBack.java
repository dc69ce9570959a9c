/*
 * Lets the caller of the set-password dialog react once getpwd_set has succeeded.
 */
package com.eltator.gamesdk.dialog.callback;

/**
 * 新密码设置成功的回调
 */
public interface ChangePsdCallBack {
    void changePsdSucceed();
}
