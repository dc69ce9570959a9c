/*
 * Thin wrapper over android.util.Log; appending "" turns a null message into the text "null"
 * before logging.
 */
package com.eltator.gamesdk.log;

/**
 * SDK 日志输出
 */
public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg + "");
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg + "");
    }
}
