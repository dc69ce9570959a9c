/*
 * Resolves an application Context for code with none at hand, such as BaseService, LoginInfoUtils
 * and TwUtils.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

/**
 * 应用 Context：优先取当前 Application，其次 init 保存的
 */
public class ContextHolder {

    private static Context sContext;

    public static void init(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
    }

    public static Context getContext() {
        try {
            // Reflection asks ActivityThread for the running Application. If that fails or returns
            // null, the Context saved by init is used, which is null if init never ran.
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (Exception e) {
            LogUtil.e("eltator", "ContextHolder:" + e.getMessage());
        }
        return sContext;
    }
}
