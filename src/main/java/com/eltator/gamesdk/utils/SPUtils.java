/*
 * Stores and reads values in the eltator_sdk preferences file, choosing the typed accessor from
 * the value's runtime type.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取，类型由默认值 / 存入值决定
 */
public class SPUtils {

    public static final String FILE_NAME = "eltator_sdk";
    /**
     * 翻转隐藏悬浮球是否开启
     */
    public static final String SUPPORTSENSOR = "supportsensor";

    public static void put(Context context, String key, Object value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Anything that is not Boolean or Integer is stored as its toString text, so a Long 5
            // is saved as "5". A null value removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        if (context == null) {
            return defaultObject;
        }
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        try {
            // The default's type picks the getter, so the default must match how the value was
            // stored.
            if (defaultObject instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Integer) {
                return sp.getInt(key, (Integer) defaultObject);
            }
            return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
        } catch (ClassCastException e) {
            // A type mismatch, such as reading an int key with a String default, throws
            // ClassCastException and yields the default.
            return defaultObject;
        }
    }
}
