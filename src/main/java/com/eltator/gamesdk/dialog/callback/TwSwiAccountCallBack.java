/*
 * A listener must handle both outcomes of the auto-login prompt.
 */
package com.eltator.gamesdk.dialog.callback;

/**
 * 自动登录提示的回调：倒计时结束登录，或切换账号
 */
public interface TwSwiAccountCallBack {
    void timeOutLogin();

    void swiAccount();
}
