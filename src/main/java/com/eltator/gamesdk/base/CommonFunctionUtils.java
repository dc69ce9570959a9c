/*
 * Two static device checks that return false instead of failing: whether a connected active
 * network exists, and whether a package is installed. A null context, a missing service or an
 * unknown package all give false.
 */
package com.eltator.gamesdk.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonFunctionUtils {

    /**
     * 是否有可用网络
     */
    public static boolean isNetWorkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, for example in airplane mode, the info is null and the result is
        // false.
        return info != null && info.isConnected();
    }

    /**
     * 是否安装了某个应用
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
