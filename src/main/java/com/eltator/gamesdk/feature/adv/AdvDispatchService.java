/*
 * Runs a rewarded-video flow on timers alone, with nothing fetched or shown here. init must run
 * first: it creates a main-looper Handler and sets the flag that the other calls check. A load
 * marks the ad ready after 1 s by setting the static TwAdvCompat.isReady, which show requires.
 * show then schedules start, close and reward steps at 2, 3 and 4 s, and each of them clears that
 * flag. destroy drops whatever is still scheduled.
 */
package com.eltator.gamesdk.feature.adv;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.eltator.gamesdk.AdvContract;
import com.eltator.gamesdk.TwAdvCompat;
import com.eltator.gamesdk.model.vo.Reward;

public final class AdvDispatchService implements AdvContract {
    /**
     * Set by init. Load and show do nothing while it is false, and destroy leaves it set.
     */
    private boolean initialized;
    /**
     * True from the moment a load is posted until it runs or destroy clears it.
     */
    private boolean loading;
    private Handler handler;

    @Override
    public void destroy() {
        // A pending load or show is removed, so none of its callbacks runs after this.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        loading = false;
        TwAdvCompat.isReady = false;
        Log.i("TwAdvCompat", "destroy");
    }

    @Override
    public void init(Application app) {
        if (handler == null) {
            // The Handler is built once on the main looper, so every callback below runs on the UI
            // thread even when load or show is called from another thread.
            handler = new Handler(Looper.getMainLooper());
        }
        initialized = true;
        Log.i("TwAdvCompat", "init");
    }

    @Override
    public void loadRewardVideoAdv(final Activity activity, final LoadRewardVideoAdvCallback callback) {
        if (!initialized) {
            Log.i("TwAdvCompat", "TwAdvCompat is not initialized");
            return;
        }
        Log.i("TwAdvCompat", "loadRewardVideoAdv");
        // isReady turns true only when the delayed load runs; loading covers that 1 s, so a
        // second call then posts no second load.
        if (TwAdvCompat.isReady || loading) {
            Log.i("TwAdvCompat", "RewardVideoAdv is loaded or starting");
        } else {
            loading = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loading = false;
                    TwAdvCompat.isReady = true;
                    Log.i("TwAdvCompat", "RewardVideoAdv is loaded");
                    callback.onLoaded();
                }
            }, 1000);
        }
    }

    @Override
    public void showRewardVideoAdv(final Activity activity, final RewardVideoAdvCallback callback) {
        if (!initialized) {
            Log.i("TwAdvCompat", "TwAdvCompat is not initialized");
            return;
        }
        if (!TwAdvCompat.isReady) {
            Log.i("TwAdvCompat", "RewardVideoAdv is not loaded");
            return;
        }
        Log.i("TwAdvCompat", "showRewardVideoAdv");
        // isReady is cleared only when this task runs, so a second show call within the first 2 s
        // passes the check and schedules another set of callbacks.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TwAdvCompat.isReady = false;
                Log.i("TwAdvCompat", "onStart");
                callback.onStart();
            }
        }, 2 * 1000);
        // Callbacks arrive in this order: onStart at 2 s, onClosed at 3 s, then the reward step at
        // 4 s, each delay counted from this show call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TwAdvCompat.isReady = false;
                Log.i("TwAdvCompat", "onClosed");
                callback.onClosed();
            }
        }, 3 * 1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TwAdvCompat.isReady = false;
                Reward reward = new Reward();
                reward.setAmount(1);
                reward.setName("奖励名称(测试)");
                String tipString;
                // onReward reaches the callback only when TwAdvCompat.isDebug is set; otherwise
                // this step only logs.
                if (TwAdvCompat.isDebug) {
                    callback.onReward(reward);
                    tipString = "onReward in Trial";
                } else {
                    tipString = "onReward in Release";
                }
                Log.i("TwAdvCompat", tipString);
            }
        }, 4 * 1000);
    }
}
