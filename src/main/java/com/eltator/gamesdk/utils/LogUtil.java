/*
 * Thin pass-through to the SDK's Log class for error and info messages; no filtering or level
 * checks happen here.
 */
package com.eltator.gamesdk.utils;

import com.eltator.gamesdk.log.Log;

/**
 * 日志，tag 默认 "eltator"
 */
public class LogUtil {

    private static final String TAG = "eltator";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
