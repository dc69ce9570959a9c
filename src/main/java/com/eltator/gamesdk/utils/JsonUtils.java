package com.eltator.gamesdk.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * JSON 工具（Gson），解析失败返回 null
 */
public class JsonUtils {

    /**
     * 服务器的布尔值可能是 true/false，也可能是 1/0
     */
    private static final TypeAdapter<Boolean> BOOLEAN = new TypeAdapter<Boolean>() {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            out.value(value);
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            } else if (token == JsonToken.NUMBER) {
                return in.nextDouble() != 0;
            } else if (token == JsonToken.STRING) {
                String value = in.nextString();
                return "1".equals(value) || "true".equalsIgnoreCase(value);
            }
            return in.nextBoolean();
        }
    };

    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(boolean.class, BOOLEAN)
            .registerTypeAdapter(Boolean.class, BOOLEAN)
            .create();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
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
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            JsonElement element = object.get(key);
            if (element == null || element.isJsonNull()) {
                return null;
            }
            return element.isJsonPrimitive() ? element.getAsString() : element.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
