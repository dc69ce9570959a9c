/*
 * Wraps one shared Gson instance. fromJson and getValue return null instead of throwing on empty
 * input or malformed JSON.
 */
package com.eltator.gamesdk.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * JSON 工具（Gson），解析失败返回 null
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // TextUtils.isEmpty catches both null and "", which return null before Gson is reached.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtil.e("eltator", "fromJson:" + e.getMessage());
            return null;
        }
    }

    /**
     * 取顶层字段的值（字符串形式），没有或解析失败返回 null
     */
    public static String getValue(String json, String key) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // getAsJsonObject throws for a top-level array or primitive, and the catch turns that
            // into null.
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            JsonElement element = object.get(key);
            if (element == null || element.isJsonNull()) {
                return null;
            }
            // Primitives come back as their text, so 1 gives "1" and "a" gives a without quotes.
            // Objects and arrays come back as JSON text.
            return element.isJsonPrimitive() ? element.getAsString() : element.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
