/*
 * Reads application meta-data from the manifest and converts it to an int, a boolean or a string.
 * All three getters share one lookup, which returns null for a null context, a missing bundle or
 * key, or any exception during the lookup. Each getter turns that null into its own default.
 */
package com.eltator.game.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * 读取 AndroidManifest 中 application 的 meta-data；没有时返回 0 / false / ""
 */
public class TWHttpUtils {

    private static Object getMateData(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            Bundle bundle = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return bundle == null ? null : bundle.get(key);
        } catch (Exception e) {
            Log.e("eltator", "getMateData " + key + ":" + e.getMessage());
            return null;
        }
    }

    public static int getIntFromMateData(Context context, String key) {
        Object value = getMateData(context, key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        // Values stored as text are parsed after trimming, so " 12 " gives 12. Text such as "abc"
        // is logged and falls back to 0, which looks the same as a real 0.
        if (value != null) {
            try {
                return Integer.parseInt(value.toString().trim());
            } catch (NumberFormatException e) {
                Log.e("eltator", "getIntFromMateData " + key + " is not int:" + value);
            }
        }
        return 0;
    }

    public static boolean getBooleanFromMateData(Context context, String key) {
        Object value = getMateData(context, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only a Boolean true, or the text true in any letter case, counts as true; "1" and "yes"
        // give false.
        return value != null && "true".equalsIgnoreCase(value.toString().trim());
    }

    /**
     * aapt 把纯数字的值存成 int，这里一并转成字符串
     */
    public static String getStringFromMateData(Context context, String key) {
        Object value = getMateData(context, key);
        return value == null ? "" : value.toString();
    }
}
