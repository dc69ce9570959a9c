/*
 * Declares the rewarded-video ad operations the SDK exposes, from setup with the Application
 * through loading and showing an ad to teardown. Both callback types share onError with a code and
 * message; a load ends in onLoaded, and a show reports start, reward and close.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.Keep;

import com.eltator.gamesdk.model.vo.Reward;

@Keep
public interface AdvContract {

    @Keep
    void init(Application application);

    @Keep
    void loadRewardVideoAdv(Activity activity, LoadRewardVideoAdvCallback callback);

    @Keep
    void showRewardVideoAdv(Activity activity, RewardVideoAdvCallback callback);

    @Keep
    void destroy();

    @Keep
    interface Callback {

        @Keep
        void onError(int code, String msg);
    }

    @Keep
    interface RewardVideoAdvCallback extends Callback {

        @Keep
        void onStart();

        @Keep
        void onClosed();

        @Keep
        void onReward(Reward reward);
    }

    @Keep
    interface LoadRewardVideoAdvCallback extends Callback {

        @Keep
        void onLoaded();
    }
}
