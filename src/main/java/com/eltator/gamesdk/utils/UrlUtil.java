/*
 * Splits a URL into the part before the first '?' and a map of its decoded query parameters.
 */
package com.eltator.gamesdk.utils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 拆分 url 的地址和 query 参数
 */
public class UrlUtil {

    public static class UrlEntity {
        public String baseUrl;
        public Map<String, String> params;
    }

    public static UrlEntity parse(String url) {
        UrlEntity entity = new UrlEntity();
        if (url == null) {
            return entity;
        }
        url = url.trim();
        // The limit of 2 splits only at the first '?', so later '?' characters stay in the query.
        // params stays null when there is no '?'.
        String[] urlParts = url.split("\\?", 2);
        entity.baseUrl = urlParts[0];
        if (urlParts.length == 1) {
            return entity;
        }
        entity.params = new HashMap<String, String>();
        for (String param : urlParts[1].split("&")) {
            if (param.isEmpty()) {
                continue;
            }
            String[] keyValue = param.split("=", 2);
            // Splitting each pair at its first '=' keeps '=' inside values, so "t=a=b" maps t to
            // "a=b". A bare "y" maps to "", and a repeated key keeps its last value.
            entity.params.put(decode(keyValue[0]), keyValue.length > 1 ? decode(keyValue[1]) : "");
        }
        return entity;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "utf-8");
        } catch (Exception e) {
            // URLDecoder also turns '+' into a space. A malformed escape such as "%zz" throws, and
            // the raw text is kept.
            return s;
        }
    }
}
