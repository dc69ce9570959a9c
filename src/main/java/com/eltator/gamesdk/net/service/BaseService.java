/*
 * Builds server URLs from one base address resolved on every call: the ELTATOR_SERVER manifest
 * meta-data when set, else DEFAULT_SERVER. The endpoint getters append fixed paths to that base,
 * and getUrlList gives the fallback order.
 */
package com.eltator.gamesdk.net.service;

import android.content.Context;
import android.text.TextUtils;

import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.ContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器地址：manifest 的 ELTATOR_SERVER 优先，其次默认域名
 */
public class BaseService {

    public static final String DEFAULT_SERVER = "https://api.gamesdk.example";

    /**
     * 当前服务器（不带结尾的 /）
     */
    public static String getServer() {
        String server = "";
        // TwBaseInfo.gContext wins; ContextHolder covers calls made before it is set.
        Context context = TwBaseInfo.gContext != null ? TwBaseInfo.gContext : ContextHolder.getContext();
        if (context != null) {
            server = TWHttpUtils.getStringFromMateData(context, "ELTATOR_SERVER");
        }
        if (TextUtils.isEmpty(server)) {
            server = DEFAULT_SERVER;
        }
        // Strips every trailing slash so the appended paths, which start with '/', never produce a
        // double slash; a value ending in "//" loses both.
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    public static String getBaseUrl() {
        return getServer() + "/sdk/api/";
    }

    public static String getDatasUrl() {
        return getServer() + "/sdk/data/";
    }

    public static String getReportUrl() {
        return getServer() + "/sdk/report/";
    }

    /**
     * 域名失效时依次切换的服务器列表
     */
    public static List<String> getUrlList(String url) {
        // The resolved server always comes first, and DEFAULT_SERVER is added only when it
        // differs, so the list holds one or two entries with no duplicates.
        List<String> list = new ArrayList<String>();
        String server = getServer();
        list.add(server);
        if (!DEFAULT_SERVER.equals(server)) {
            list.add(DEFAULT_SERVER);
        }
        return list;
    }
}
