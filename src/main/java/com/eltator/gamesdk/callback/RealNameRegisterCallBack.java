/*
 * Three callbacks without arguments, for the success, cancel and failure outcomes of a real-name
 * page.
 */
package com.eltator.gamesdk.callback;

/**
 * 实名认证页面的结果
 */
public interface RealNameRegisterCallBack {
    void realNameRegisterSuccessfully();

    void realNameRegisterCancel();

    void realNameRegisterFailed();
}
