/*
 * Callback fired once the server confirms a login made by scanning a code.
 */
package com.eltator.gamesdk.zxing;

/**
 * 扫码登录确认成功
 */
public interface IQRScanLoginSuccessListener {
    void onQRLoginSuccess();
}
