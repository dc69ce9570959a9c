/*
 * Holds process-wide SDK state and helpers behind a lazily created singleton. inital copies the
 * app info into TwBaseInfo statics, which the other methods then read. Login checks and session
 * and user lookups go through TWSDK's current user and TwBaseInfo.gSessionObj, and payment adds
 * one of two dialog fragments to the given Activity. setDeeplink has a Handler show a floating
 * deeplink view and remove it later, while setScreenOrientation maps the TwAPI orientation codes
 * onto ActivityInfo values kept in TwBaseInfo.
 */
package com.eltator.gamesdk;

import a.a.a.a.a.a_2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.base.TwAppInfo;
import com.eltator.gamesdk.deeplink.floatlink.TwDeeplinkFloat;
import com.eltator.gamesdk.dialog.TwPayDialog;
import com.eltator.gamesdk.dialog.TwPayNewDialog;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;

import java.util.Random;

public class TwControlCenter {

    private static TwControlCenter instance;
    private static final String TAG = "TwControlCenter";
    private boolean isContinue = true;


    public static TwControlCenter getInstance() {
        if (instance == null) {
            instance = new TwControlCenter();
        }
        return instance;
    }


    /**
     * 悬浮框停留时长
     */
    private int showDeeplinkFloatTime = 1800 * 1000;
    /**
     * Built without a Looper argument, so it handles messages on the looper of the thread that
     * creates this singleton. Message 0 builds the float on TwBaseInfo.gContext cast to Activity,
     * so that context must be an Activity; message 1 removes the float.
     */
    @SuppressLint("HandlerLeak")
    private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    TwDeeplinkFloat.getInstance().createFloat((Activity) TwBaseInfo.gContext);
                    break;
                case 1:
                    TwDeeplinkFloat.getInstance().destroyLinkFloat();
                    break;
            }
        }
    };


    public void setDeeplink(Intent intent) {
        // An intent with no data does nothing. A missing or non-numeric os or type parameter makes
        // Integer.valueOf throw, which is caught and logged, so nothing is scheduled.
        Uri uri = intent.getData();
        if (uri != null) {
            Log.i("twDeeplink", uri.toString() + ":" + uri.getHost());
            try {
                int os = Integer.valueOf(uri.getQueryParameter("os"));
                int type = Integer.valueOf(uri.getQueryParameter("type"));
                Log.i("twDeeplink", "dispatchUribuffer:" + os + "type:" + type);
                // Only os=1 together with type=1 schedules the float; any other pair, such as os=2
                // with type=1, is logged and ignored.
                if (os == 1 && type == 1) {
                    //进入游戏1秒后弹出
                    popupHandler.sendEmptyMessageDelayed(0, 1000);
                    // With the defaults the float shows 1 s after the call and goes at 1,800 s, so
                    // it stays on screen for 29 min 59 s.
                    popupHandler.sendEmptyMessageDelayed(1, showDeeplinkFloatTime);
                }
            } catch (Exception e) {
                Log.e(TAG, "Uri Parse Error");
            }
        }
    }


    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    public String getVersion() {
        return "4.7.9";
    }

    /**
     * Puts the pay params in the arguments under the key TWPayParams and adds the dialog under the
     * tag twPayDialog. The context must be an Activity or the cast throws, and
     * commitAllowingStateLoss lets the transaction run even after the Activity has saved its
     * state.
     */
    public void pay(Context context, TWPayParams payParams) {
        DialogFragment twPayDialog = new TwPayDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TWPayParams", payParams);
        twPayDialog.setArguments(bundle);
        if (!twPayDialog.isAdded() && !twPayDialog.isVisible() && !twPayDialog.isRemoving()) {
            ((Activity) context).getFragmentManager().beginTransaction().add(twPayDialog, "twPayDialog").commitAllowingStateLoss();
        } else {
            ((Activity) context).getFragmentManager().beginTransaction().show(twPayDialog).commitAllowingStateLoss();
        }
    }

    /**
     * Same flow as pay, but with TwPayNewDialog under the tag twPayNewDialog and the same argument
     * key.
     */
    public void newPay(Context context, TWPayParams payParams) {
        DialogFragment twPayDialog = new TwPayNewDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TWPayParams", payParams);
        twPayDialog.setArguments(bundle);
        if (!twPayDialog.isAdded() && !twPayDialog.isVisible() && !twPayDialog.isRemoving()) {
            ((Activity) context).getFragmentManager().beginTransaction().add(twPayDialog, "twPayNewDialog").commitAllowingStateLoss();
        } else {
            ((Activity) context).getFragmentManager().beginTransaction().show(twPayDialog).commitAllowingStateLoss();
        }
    }

    /**
     * Returns false when TWSDK has no current user; the context argument is not read.
     */
    public boolean isLogin(Context context) {
        if (TWSDK.getInstance().getUser() == null
                || TextUtils.isEmpty(TWSDK.getInstance().getUser().getUserID() + "")) {
            return false;
        }
        return true;
    }




    /**
     * A finished registration goes straight into the auto-login path with the same credentials,
     * isRegister flag and app id.
     */
    public void registerSuccess(Context context, String username, String password, boolean isRegister, String appId) {
        autoLogin(context, username, password, isRegister, appId);
    }

    public void autoLogin(final Context context, final String username, final String password, boolean isRegister, String appId) {
        TwLoginControl.getInstance().startAutoLogin(context, username, password, isRegister, appId);
    }


    /**
     * The session id is the current user's token; it is null when the login check fails.
     */
    public String getSessionId(Context context) {
        if (isLogin(context)) {
            if(TWSDK.getInstance().getUser()!=null){
                return TWSDK.getInstance().getUser().getToken();
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Returns the user name from the stored session, or an empty string when there is no session
     * or reading it throws.
     */
    public String getAccount(Context context) {
        try {
            if (TwBaseInfo.gSessionObj != null) {
                return TwBaseInfo.gSessionObj.getUname();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("eltator", "getAccount:" + "LoginReturn is null");
        }
        return "";
    }

    /**
     * Reads the uid from TwBaseInfo.gSessionObj only when TWSDK has a current user, and returns it
     * as a string; otherwise it returns null.
     */
    public String getUserID() {
        if(TWSDK.getInstance().getUser()!=null){
            return TwBaseInfo.gSessionObj.getUid()+"";
        }
        return null;
    }

    public void setScreenOrientation(int screenOrientation) {
        // Any value other than the three TwAPI codes takes the default branch and gets full sensor
        // rotation; for example 5 acts like SCREEN_ORIENTATION_AUTO (2).
        switch (screenOrientation){
            case TwAPI.SCREEN_ORIENTATION_AUTO:
            default:
                TwBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
            case TwAPI.SCREEN_ORIENTATION_LANDSCAPE:
                TwBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            case TwAPI.SCREEN_ORIENTATION_PORTRAIT:
                TwBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;

        }
    }

    /**
     * Fills the TwBaseInfo statics that the popup handler, the getUserID lookup and
     * TwAPI.onActivityResult read later.
     */
    public void inital(TwAppInfo twAppInfo) {
        TwBaseInfo.gAppId = twAppInfo.getAppId();
        TwBaseInfo.gAppKey = twAppInfo.getAppKey();
        TwBaseInfo.gContext = twAppInfo.getCtx();
        TwBaseInfo.gWXAppId = twAppInfo.getWxAppId();
        TwBaseInfo.gQQAppId = twAppInfo.getQqAppId();
        TwBaseInfo.gChannelId = twAppInfo.getChannelId();
        TwBaseInfo.gEltatorLogo = twAppInfo.getEltatorLogo();
        long currentTime = System.currentTimeMillis();
        // MD5 of the app key, the current time in milliseconds and a random int from 0 to 65534,
        // so each call produces a new value.
        TwBaseInfo.requestrole= MD5.getMD5String(twAppInfo.getAppKey()+currentTime+(new Random().nextInt(65535)));
        try {
			//判断manifest是否存在“ELTATOR_ISTENCENT”的參數
            if (!TextUtils.isEmpty(TwBaseInfo.gWXAppId) &&!TextUtils.isEmpty(TwBaseInfo.gQQAppId)&&TWHttpUtils.getBooleanFromMateData(TwBaseInfo.gContext,"ELTATOR_ISTENCENT")) {
                Log.i("qqlogin","inital qqappid : " + twAppInfo.getQqAppId());
                Log.i("qqlogin","inital wxqppid : " + twAppInfo.getWxAppId());
                // gContext is cast to Activity here; a context that is not an Activity throws
                // ClassCastException, which the catch below logs.
                a_2.c().e((Activity) TwBaseInfo.gContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("eltator",  "initQqAndQxLogin:" + e.getMessage());
        }
    }


}
