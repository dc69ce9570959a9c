/*
 * Asks the server, through the bind_switch request, what a scene requires, and opens the
 * authentication dialog on the given activity when the reply sets auth to 1. The lazily created
 * singleton holds no state. The request needs a logged-in user and a session object and quietly
 * does nothing without them. The nested bean mirrors the reply so the Callback can parse it into
 * data.auth and data.closeable.
 */
package com.eltator.gamesdk.bindphone;

import android.app.Activity;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.dialog.TwAuthenticationDialog;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.status.TwBaseInfo;

/**
 * 防沉迷开关：问服务器该场景下一步要做什么（bind_switch），需要实名时打开实名认证
 */
public class BindPhoneSwitchManager {

    private static BindPhoneSwitchManager defaultInstance;

    public static BindPhoneSwitchManager getDefault() {
        if (defaultInstance == null) {
            defaultInstance = new BindPhoneSwitchManager();
        }
        return defaultInstance;
    }

    public void initBindPhoneSwitch(final Activity activity, int scene) {
        // The request carries both the user token and the session uid, so either being null ends
        // the call before any network work.
        if (TWSDK.getInstance().getUser() == null || TwBaseInfo.gSessionObj == null) {
            return;
        }
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("bind_switch")
                .addParams("phpsessid", TWSDK.getInstance().getUser().getToken())
                .addParams("uid", TwBaseInfo.gSessionObj.getUid())
                .addParams("scene", scene + "")
                .build()
                .execute(new Callback<BindSwitchBean>(BindSwitchBean.class) {
                    @Override
                    protected void onNext(BindSwitchBean bean) {
                        // A missing data object or any auth other than 1 shows nothing; closeable
                        // equal to 1 is passed as true, so auth=1 with closeable=0 passes false.
                        if (bean.data != null && bean.data.auth == 1) {
                            TwAuthenticationDialog.show(activity, bean.data.closeable == 1);
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        Log.e("eltator", "bind_switch fail:" + msg);
                    }
                });
    }

    /**
     * bind_switch 返回：{data:{auth:0|1, closeable:0|1}}
     */
    public static class BindSwitchBean {
        DataBean data;

        static class DataBean {
            int auth;
            int closeable;
        }
    }
}
