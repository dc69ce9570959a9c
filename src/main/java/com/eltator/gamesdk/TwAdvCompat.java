/*
 * Static entry point for rewarded-video ads. Every call forwards to one AdvContract that
 * AdvWrapper supplies when the class is first initialized.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.Keep;

@Keep
public final class TwAdvCompat {

    /**
     * Created once at class initialization, so every static method shares the same
     * AdvDispatchService.
     */
    private static AdvContract contract = AdvWrapper.unwrap();

    @Keep
    public volatile static boolean isDebug;

    @Keep
    public volatile static boolean isReady;

    @Keep
    public static void init(Application app) {
        contract.init(app);
    }

    @Keep
    public static void loadRewardVideoAdv(Activity activity, AdvContract.LoadRewardVideoAdvCallback callback) {
        contract.loadRewardVideoAdv(activity, callback);
    }

    @Keep
    public static void showRewardVideoAdv(Activity activity, AdvContract.RewardVideoAdvCallback callback) {
        contract.showRewardVideoAdv(activity, callback);
    }

    @Keep
    public static void destroy() {
        contract.destroy();
    }
}
