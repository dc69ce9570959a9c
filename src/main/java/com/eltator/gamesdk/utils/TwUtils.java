/*
 * Static helpers that look up resources by name, measure the screen, and read or write strings in
 * the same eltator_sdk preferences file that SPUtils uses. getUuid builds on the preference
 * helpers to keep one random id per install.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.UUID;

/**
 * 资源查找、屏幕尺寸、偏好存取
 */
public class TwUtils {

    /**
     * 按名字找资源 id（type: layout/id/drawable/string/color），没有返回 0
     */
    public static int addRInfo(String type, String name) {
        // Uses ContextHolder's Context, so it returns 0 when none can be resolved.
        return addRInfo(ContextHolder.getContext(), type, name);
    }

    public static int addRInfo(Context context, String type, String name) {
        if (context == null) {
            LogUtil.e("eltator", "addRInfo: context is null, " + type + "/" + name);
            return 0;
        }
        // getIdentifier searches the app's own package and returns 0 for an unknown name or type;
        // that 0 is logged and passed on to the caller.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            LogUtil.e("eltator", "addRInfo: not found " + type + "/" + name);
        }
        return id;
    }

    public static float getScreenWidth(Context context) {
        // Taken from resource display metrics, which can exclude system bar areas;
        // getRealScreenWidth measures the full display.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 包含系统栏的屏幕宽度
     */
    public static float getRealScreenWidth(Context context) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(metrics);
            return metrics.widthPixels;
        } catch (Exception e) {
            // If the real metrics cannot be read, the resource width is returned instead.
            return getScreenWidth(context);
        }
    }

    public static String getStringKeyForValue(Context context, String key) {
        if (context == null) {
            return "";
        }
        // Returns "" both for a missing key and for a null Context, so callers treat empty as not
        // set.
        return context.getSharedPreferences(SPUtils.FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setSharePreferences(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(SPUtils.FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static int dip2px(Context context, float dpValue) {
        return DisplayUtil.dip2px(context, dpValue);
    }

    /**
     * 设备 uuid：首次生成后保存在 eltator_uuid
     */
    public static synchronized String getUuid(Context context) {
        String uuid = getStringKeyForValue(context, "eltator_uuid");
        // With a null Context nothing is saved and the read returns "", so every such call
        // produces a new random UUID. The synchronized modifier keeps two concurrent first calls
        // from saving different ids.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            setSharePreferences(context, "eltator_uuid", uuid);
        }
        return uuid;
    }
}
