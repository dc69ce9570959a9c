/*
 * Public facade the game calls, kept as a lazily created singleton whose methods mostly check the
 * Activity for null, log and return early, and otherwise forward to TwConnectSDK, TWSDK or
 * TwControlCenter. The launcher callbacks also drive YSDKApi for channel ids 56 and 122, read from
 * the ELTATOR_CHANNELID manifest meta-data, and report each step to LogReportUtils. The main
 * Activity is meant to forward its lifecycle, result, intent and permission callbacks here, and
 * onResume and onPause show and hide the float view around the TwConnectSDK calls.
 * submitExtendData checks the player data, posts it as a form, then reports it and stores its JSON
 * in TwConnectSDK.
 */
package com.eltator.gamesdk;

import a.a.a.a.a.a_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.callback.AuthenticationCallBack;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.callback.RealNameRegisterCallBack;
import com.eltator.gamesdk.dialog.TwUserCenterDialog;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.fragmentdialog.TwExitDiglogFragment;
import com.eltator.gamesdk.net.http.PostFormBuilder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AuthenticationBean;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.ContextHolder;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.logreport.LogReportUtils;
import com.tencent.ysdk.api.YSDKApi;

import org.json.JSONException;
import org.json.JSONObject;

public class TwAPI {
    /**
     * Orientation codes for setScreenOrientation; TwControlCenter maps 0 to sensor portrait, 1 to
     * sensor landscape, and 2 or any other value to full sensor rotation.
     */
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    public static final int SCREEN_ORIENTATION_AUTO = 2;
    private static TwAPI mInstance = null;
    /**
     * Kept statically across calls so onLauncherCreate can tell a repeated launcher Activity from
     * the first one that ran YSDKApi.onCreate.
     */
    public static Activity mFirstActivity = null;

    private TwAPI(){
    }

    /**
     * Creates the one instance on first use and returns that same instance on every later call.
     */
    public static TwAPI getInstance() {
        if(mInstance == null){
            mInstance = new TwAPI();
        }
        return mInstance;
    }

    /**
     * 闪屏调用
     */
    public void onLauncherCreate(Activity act) {
        if(act == null) {
            Log.e("eltator", "onLauncherCreate：submitExtendData; activity is null");
            return;
        }

        // The launch is reported before the channel check, so every channel reports it, not only
        // the YSDKApi ones.
        LogReportUtils.getDefault().onLauncherCreateReport(act);
        // Only channel ids 56 and 122 involve YSDKApi; any other id, including a missing meta-data
        // value, ends the method after the report.
        int channelId = TWHttpUtils.getIntFromMateData(act,"ELTATOR_CHANNELID");
        if(channelId==56||channelId==122) {
            // Only the first launcher activity runs YSDKApi.onCreate and is remembered. A later,
            // different launcher activity only hands its intent on and finishes itself, so
            // onCreate is not repeated while mFirstActivity lives. Once it is destroyed (a rotation,
            // or the game left and launched again), the next launcher activity takes its place.
            if (mFirstActivity != null && !mFirstActivity.equals(act) && !mFirstActivity.isDestroyed()) {
                Log.e("eltator", "splash finish");
                YSDKApi.handleIntent(act.getIntent());
                if (!act.isFinishing()) {
                    act.finish();
                }
            } else {
                Log.i("eltator", "ysdkonCreate+handleIntent");
                YSDKApi.onCreate(act);
                YSDKApi.handleIntent(act.getIntent());
                mFirstActivity = act;
            }
        }
    }

    /**
     * Unlike onLauncherCreate, YSDKApi.onResume runs before the report here, and the report still
     * runs for every channel.
     */
    public void onLauncherResume(Activity act) {
        if(act == null) {
            Log.e("eltator", "onLauncherResume：submitExtendData; activity is null");
            return;
        }
        Log.i("eltator","ysdkOnLauncherResume");
        int channelId = TWHttpUtils.getIntFromMateData(act,"ELTATOR_CHANNELID");
        if(channelId==56||channelId==122) {
            YSDKApi.onResume(act);
        }
        LogReportUtils.getDefault().onLauncherResumeReport(act);

    }

    public void onLauncherNewIntent(Intent intent) {
        Log.i("eltator","ysdkOnLauncherNewIntent");
        // No Activity is passed in, so the channel id is read through the context held by
        // ContextHolder, which must already be set.
        int channelId = TWHttpUtils.getIntFromMateData(ContextHolder.getContext(),"ELTATOR_CHANNELID");
        if(channelId==56||channelId==122) {
            YSDKApi.handleIntent(intent);
        }
        LogReportUtils.getDefault().onLauncherNewIntentReport(intent);
    }

    /**
     * 在主Activity调用
     */
    public void initSDK(Activity activity, Bundle savedInstanceState, TwSDKCallBack twSDKCallBack) {
        if(activity == null) {
            Log.e("eltator", "initSDK; activity is null");
            return;
        }

        // Setup is handed entirely to TwConnectSDK, together with the saved state and the game's
        // callback.
        TwConnectSDK.getInstance().initSDK(activity, savedInstanceState,twSDKCallBack);
    }

    /**
     * Shows the exit confirmation fragment with the game's listener instead of calling
     * TwConnectSDK.sdkExit as the one-argument overload does.
     */
    public void exit(Activity activity,TwExitDiglogFragment.TwExitListener twExitListener) {
        if(activity == null) {
            Log.e("eltator", "exit: activity is null");
            return;
        }

        new TwExitDiglogFragment(twExitListener).show(activity.getFragmentManager(), "退出确认");
    }

    public void exit(Activity activity){
        if(activity == null) {
            Log.e("eltator", "exit: activity is null");
            return;
        }

        TwConnectSDK.getInstance().sdkExit(activity);
    }

    public String getAgreement() {
        return TwConnectSDK.getInstance().getAgreement();
    }

    public void deleteAccount(Activity activity) {
        if(activity == null) {
            Log.e("eltator", "exit: activity is null");
            return;
        }

        TwConnectSDK.getInstance().sdkDeleteAccount(activity);
    }

    public void showRealNameVerificationDialog(Activity activity, RealNameRegisterCallBack realNameRegisterCallBack) {
        TwConnectSDK.getInstance().showRealNameVerificationDialog(activity,realNameRegisterCallBack);
    }

    public void setAuthenticationCallBack(AuthenticationCallBack authenticationCallBack) {
        TwConnectSDK.getInstance().setAuthenticationCallBack(authenticationCallBack);
    }

    public void setLoginForResultListern(LoginForResultListern loginForResultListern){
        TWSDK.getInstance().setLoginForResultListern(loginForResultListern);
    }
    public void showAgreementDialog() {
        TwConnectSDK.getInstance().showAgreementDialog();
    }

    /**
     * 在主Activity调用
     */
    public void login(Activity activity) {
        if(activity == null) {
            Log.e("eltator", "login:activity is null");
            return;
        }

        // Without a network the call returns silently, so the game gets no login callback from
        // this path.
        if(!CommonFunctionUtils.isNetWorkAvailable(activity)){
            return;
        }
        TwConnectSDK.getInstance().sdkLogin(activity);
    }

    public void onRestart() {
        TwConnectSDK.getInstance().onRestart();
    }

    /**
     * 在主Activity调用
     */
    public void onConfigurationChanged(Configuration newConfig) {
        TwConnectSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onStart() {
        TwConnectSDK.getInstance().onStart();
    }

    /**
     * 在主Activity调用
     */
    public void onResume() {
        // The float view is resumed only while a user is logged in; TwConnectSDK is resumed in
        // every case.
        if (TWSDK.getInstance().getUser() != null) {
            TwFloatView.getInstance().resumePop();
        }
        TwConnectSDK.getInstance().onResume();
    }


    /**
     * 在主Activity调用
     */
    public void onPause() {
        // The float view is dismissed before TwConnectSDK pauses, whether or not anyone is logged
        // in.
        TwFloatView.getInstance().ondismiss();
        TwConnectSDK.getInstance().onPause();
    }


    /**
     * 在主Activity调用
     */
    public void onStop() {
        TwConnectSDK.getInstance().onStop();
    }

    /**
     * 在主Activity调用
     */
    public void onDestroy() {
        TwConnectSDK.getInstance().onDestroy();

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to a_2 only when both the QQ and WeChat app ids are set and the
        // ELTATOR_ISTENCENT meta-data flag is true. This is the same condition
        // TwControlCenter.inital uses before calling a_2. TwConnectSDK receives every result
        // either way.
        if(!TextUtils.isEmpty(TwBaseInfo.gQQAppId)&&!TextUtils.isEmpty(TwBaseInfo.gWXAppId)&&TWHttpUtils.getBooleanFromMateData(TwBaseInfo.gContext,"ELTATOR_ISTENCENT")) {
            a_2.c().f(requestCode, resultCode, data);
        }
        TwConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        TwConnectSDK.getInstance().onNewIntent(intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        TwConnectSDK.getInstance().onSaveInstanceState(outState);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        TwConnectSDK.getInstance().onWindowFocusChanged(hasFocus);
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TwConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 使用支付
     * @param activity
     * @param payParams
     */
    @Deprecated
    public void pay(Activity activity, final TWPayParams payParams) {
        if(activity == null) {
            Log.e("eltator", "pay：submitExtendData; activity is null");
            return;
        }
        TwConnectSDK.getInstance().sdkPay(activity, payParams);
    }

    public void startGameCenter() {
       TwConnectSDK.getInstance().startGameCenter();
    }

    /**
     * Same null check as the deprecated pay, but routed to TwConnectSDK.sdkPayV2.
     */
    public void payV2(Activity activity, final TWPayParams payParams) {
        if(activity == null) {
            Log.e("eltator", "pay：submitExtendData; activity is null");
            return;
        }
        TwConnectSDK.getInstance().sdkPayV2(activity, payParams);
    }

    /**
     * 用户中心
     * @param activity
     */
    public void accountCenter(Activity activity) {
        if(activity == null) {
            Log.e("eltator", "accountCenter：submitExtendData; activity is null");
            return;
        }

        Log.i("eltator", "unity accountCenter");
        // No user, a user id of 0 or an empty token all count as logged out and start login
        // instead of opening the center; that login may itself return early when there is no
        // network.
        if (TWSDK.getInstance().getUser() == null) {
            TwAPI.getInstance().login(activity);
        }else{
            if(TWSDK.getInstance().getUser().getUserID()==0||TextUtils.isEmpty(TWSDK.getInstance().getUser().getToken())){
                TwAPI.getInstance().login(activity);
            }else {
                // The user center dialog receives the float view's current game event bean under
                // the argument key gameEventBean.
                TwUserCenterDialog dialog = new TwUserCenterDialog();
                Bundle extras = new Bundle();
                extras.putSerializable("gameEventBean", TwFloatView.getInstance().getGameEventBean());
                dialog.setArguments(extras);
                dialog.show(activity.getFragmentManager(), "twUserCenterDialog");
            }
        }
    }

    /**
     * 自定义sdk登出
     * @param activity
     */
    public void logout(final Activity activity) {
        if(activity == null) {
            Log.e("eltator", "logout: activity is null");
            return;
        }

        // runOnUiThread moves sdkLogout onto the Activity's UI thread, so callers on other threads
        // can use this; on the UI thread it runs at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwConnectSDK.getInstance().sdkLogout(activity);
            }
        });
    }

    /**
     * 提交玩家数据
     * @param activity
     * @param extraData
     */
    public void submitExtendData(Activity activity,TWUserExtraData extraData) {
        if(activity == null) {
            Log.e("eltator", "submitExtendData; activity is null");
            return;
        }
        String userId;
        // Non-Eltator channels get the data before the range check, so they also receive data types
        // that are rejected below.
        if(!TwConnectSDK.isEltator()){
            EltatorUser.getInstance().submitExtraData(extraData);
        }

        // Data types 0 through 6 inclusive pass; for example 7 or -1 logs an error, and nothing is
        // posted, reported or stored.
        if(extraData.getDataType() < 0 || extraData.getDataType() > 6){
            Log.e("eltator", "error datatype:" + extraData.getDataType()+"!上报数据datatype不能大于6也不能小于0");
            return;
        }

        // A user id of 0 in the data is replaced by the logged-in user's id; with no user it stays
        // "0" and is sent that way.
        userId = extraData.getUserID() + "";

        if (userId.equals("0")) {
            if (TWSDK.getInstance().getUser() != null) {
                userId = TWSDK.getInstance().getUser().getUserID() + "";
            }
        }
        // Every field goes into the form as a string, and uname becomes "nologin" when no user is
        // logged in.
        PostFormBuilder postFormBuilder = TwHttpUtils.getInstance()
                .post()
                .url("https://api.gamesdk.example/user/getUserInfo/")
                .addParams("dataType", extraData.getDataType() + "")
                .addParams("serverID", extraData.getServerID())
                .addParams("serverName", extraData.getServerName())
                .addParams("roleID", extraData.getRoleID())
                .addParams("roleName", extraData.getRoleName())
                .addParams("role_career", extraData.getProfession())
                .addParams("role_sex", extraData.getRoleGender() + "")
                .addParams("roleLevel", extraData.getRoleLevel())
                .addParams("role_create_time", extraData.getRoleCreateTime()+"")
                .addParams("fight", extraData.getPower() + "")
                .addParams("vip_level", extraData.getVip() + "")
                .addParams("moneyNum", extraData.getMoneyNum())
                .addParams("userid", userId)
                .addParams("event_type",extraData.getEventType())
                .addParams("uname", TWSDK.getInstance().getUser() == null ? "nologin" : TWSDK.getInstance().getUser().getUsername() + "");

        // The extra parameters are parsed and serialized again as JSON; text that is not valid
        // JSON is dropped with a printed stack trace while the rest of the form is still sent.
        if(!TextUtils.isEmpty(extraData.getAdditionalParameters())) {
            try {
                JSONObject additionalParameter = new JSONObject(extraData.getAdditionalParameters());
                postFormBuilder.addParams("additional_parameters",additionalParameter.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The post is sent first, then the local report and the stored JSON copy; all three run
        // only for data that passed the range check.
        postFormBuilder
                .build()
                .execute();
        LogReportUtils.getDefault().submitExtendData(activity,extraData);
        TwConnectSDK.getInstance().setUserExtraDataString(JsonUtils.toJson(extraData));
    }

    /**
     * 获取sessionId相当于之前的token
     * @param ctx
     * @return
     */
    public String getSessionId(Context ctx) {
        // Returns the current user's token, or null when no user is logged in.
        return TwControlCenter.getInstance().getSessionId(ctx);
    }

    /**
     * 获取玩家id
     *
     * @return
     */
    public String getUid() {
        // Returns the stored session uid as a string, or null when TWSDK has no current user.
        return TwControlCenter.getInstance().getUserID();
    }


    public void setScreenOrientation(int screenOrientation){
        // Only stores the mapped ActivityInfo value in TwBaseInfo; the current Activity is not
        // rotated by this call.
        TwControlCenter.getInstance().setScreenOrientation(screenOrientation);
    }

    public void setShowDialogForLoginResultError(boolean showDialogForLoginResultError){
        TwConnectSDK.getInstance().setShowDialogForLoginResultError(showDialogForLoginResultError);
    }

    public AuthenticationBean getAuthenticationBean() {
       return TwConnectSDK.getInstance().getAuthenticationBean();
    }

    public void extraChanged(int type, String userId, Bundle bundle) {
        TwConnectSDK.getInstance().extraChanged(type,userId,bundle);
    }
}
