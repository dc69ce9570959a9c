/*
 * Debounces clicks against one timestamp shared by the whole process.
 */
package com.eltator.gamesdk.statistics.util;

public class Util {

    private static long lastClickTime;

    /**
     * 距上次点击不到 interval 毫秒算作重复点击
     */
    public static synchronized boolean isFastDoubleClick(long interval) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < interval) {
            return true;
        }
        // The time is recorded only for accepted clicks. With interval 500, clicks at 1000 and
        // 1600 pass, while one at 1300 is rejected.
        lastClickTime = time;
        return false;
    }
}
