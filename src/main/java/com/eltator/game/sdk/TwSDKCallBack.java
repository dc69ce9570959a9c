/*
 * The single callback a game implements to receive every SDK result as a code plus a message.
 */
package com.eltator.game.sdk;

/**
 * 游戏实现的回调，code 见 TWSDK.CODE_*
 */
public interface TwSDKCallBack {
    void onResult(int code, String msg);
}
