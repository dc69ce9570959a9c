/*
 * The SDK's flow coordinator, a lazily created singleton that TwAPI calls into. Startup is a
 * chain. initSDK records the Activity, copies manifest meta-data into TwAppInfo and posts
 * init_before. Either outcome of init_before posts init, whose success caches the response in
 * shared preferences and reports the init code through TWSDK. Most entry points overwrite
 * mActivity, so later dialogs and clearSession use the latest Activity passed in. Session state is
 * spread over TwBaseInfo.gSessionObj, the TWSDK user, the authentication bean and the cached
 * role-data string, and clearSession resets them together when logout is reported.
 */
package com.eltator.game.sdk.connect;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.TwControlCenter;
import com.eltator.gamesdk.base.TwAppInfo;
import com.eltator.gamesdk.callback.AuthenticationCallBack;
import com.eltator.gamesdk.callback.RealNameRegisterCallBack;
import com.eltator.gamesdk.deeplink.floatlink.TwDeeplinkFloat;
import com.eltator.gamesdk.dialog.TwAuthenticationDialog;
import com.eltator.gamesdk.dialog.TwAuthenticationNoticeDialog;
import com.eltator.gamesdk.dialog.TwCommomWebViewDialog;
import com.eltator.gamesdk.dialog.TwDeleteAccountTipsDialog;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.fragmentdialog.TwExitDiglogFragment;
import com.eltator.gamesdk.login.TwLoginDialog;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AuthenticationBean;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.ContextHolder;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.zxing.ZxingManager;
import com.eltator.logreport.LogReportUtils;
import com.eltator.mobile.eventbus.AuthenticationEvent;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * SDK 的核心流程：初始化、登录、注销、退出、支付、实名及生命周期，由 TwAPI 调用
 */
public class TwConnectSDK {

    private static TwConnectSDK instance;

    /**
     * 在线客服页面（TwContactCustomerServicesDialog 加载）
     */
    public WebView liveChatView;

    /**
     * Reassigned by nearly every entry point. It stays null until one of them runs, which
     * showAgreementDialog and startGameCenter check for.
     */
    private Activity mActivity;
    /**
     * Stays null if init_before fails, because init still goes ahead without it.
     */
    private InitBeforeBean initBeforeBean;
    /**
     * Starts as an empty bean rather than null and is only ever replaced by a fresh one on logout,
     * so getAuthenticationBean never returns null.
     */
    private AuthenticationBean authenticationBean = new AuthenticationBean();
    private AuthenticationCallBack authenticationCallBack;
    /**
     * The game's role data as JSON text; null until it is set and again after logout.
     */
    private String userExtraDataString;
    /**
     * Makes TwLoginControl show login errors as a dialog instead of a toast; false by default.
     */
    private boolean showDialogForLoginResultError;

    public static TwConnectSDK getInstance() {
        if (instance == null) {
            instance = new TwConnectSDK();
        }
        return instance;
    }

    public static boolean isEltator() {
        return ChannelControlManager.isEltator();
    }

    /**
     * 当前的游戏 Activity
     */
    public Activity getActivity() {
        return mActivity;
    }

    public void initSDK(final Activity activity, Bundle savedInstanceState, TwSDKCallBack twSDKCallBack) {
        mActivity = activity;
        // ContextHolder is seeded before any request is sent, so code later in this chain that
        // reads ContextHolder has a context.
        ContextHolder.init(activity);
        TWSDK.getInstance().init(activity, twSDKCallBack);

        // A missing or unparsable ELTATOR_CHANNELID comes back from TWHttpUtils as 0, and 0 is
        // replaced by 67 below. For example, a manifest value of 12 gives "12" and an absent one
        // gives "67".
        int channelId = TWHttpUtils.getIntFromMateData(activity, "ELTATOR_CHANNELID");
        TwAppInfo twAppInfo = new TwAppInfo();
        twAppInfo.setCtx(activity);
        twAppInfo.setAppId(TWHttpUtils.getStringFromMateData(activity, "ELTATOR_APPID"));
        twAppInfo.setAppKey(TWHttpUtils.getStringFromMateData(activity, "ELTATOR_APPKEY"));
        twAppInfo.setChannelId(Integer.toString(channelId == 0 ? 67 : channelId));
        twAppInfo.setQqAppId(TWHttpUtils.getStringFromMateData(activity, "ELTATOR_QQ_APPID"));
        twAppInfo.setWxAppId(TWHttpUtils.getStringFromMateData(activity, "ELTATOR_WX_APPID"));
        twAppInfo.setEltatorLogo(TWHttpUtils.getStringFromMateData(activity, "ELTATOR_LOGO"));
        // Absent meta-data strings arrive as empty strings, not null, so TwAppInfo always receives
        // non-null ids and keys.
        TwControlCenter.getInstance().inital(twAppInfo);

        // The live-chat WebView is built on this Activity, so a new one replaces it each time
        // initSDK runs.
        liveChatView = new WebView(activity);
        liveChatView.getSettings().setJavaScriptEnabled(true);

        // The launch intent is checked for a deeplink once, here; later intents arrive through
        // onNewIntent.
        if (activity.getIntent() != null) {
            TwControlCenter.getInstance().setDeeplink(activity.getIntent());
        }

        // A failed init_before does not stop startup, because both branches go on to requestInit.
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("init_before")
                .build()
                .execute(new Callback<InitBeforeBean>(InitBeforeBean.class) {
                    @Override
                    protected void onNext(InitBeforeBean bean) {
                        initBeforeBean = bean;
                        requestInit(activity);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        Log.e("eltator", "init_before fail:" + msg);
                        requestInit(activity);
                    }
                });
    }

    private void requestInit(final Activity activity) {
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("init")
                .build()
                .execute(new Callback<InitBean>(InitBean.class) {
                    @Override
                    protected void onNext(InitBean initBean) {
                        // The raw init response is stored as JSON under INITLOGINDATA before the
                        // game hears of success, so getAgreement can read it from then on.
                        TwUtils.setSharePreferences(activity, "INITLOGINDATA", JsonUtils.toJson(initBean));
                        TWSDK.getInstance().onResult(TWSDK.CODE_INIT_SUCCESS, "init success");
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // A null or empty server message is replaced with a fixed text, so the
                        // game never receives an empty msg with code 2.
                        TWSDK.getInstance().onResult(TWSDK.CODE_INIT_FAIL, TextUtils.isEmpty(msg) ? "init fail" : msg);
                    }
                });
    }

    public InitBeforeBean getInitBeforeBean() {
        return initBeforeBean;
    }

    /**
     * 保存的账号勾选了自动登录时自动登录，否则打开登录框
     */
    public void sdkLogin(Activity activity) {
        mActivity = activity;
        String account = TwUtils.getStringKeyForValue(activity, "eltator_account");
        String password = TwUtils.getStringKeyForValue(activity, "eltator_password");
        // isautologin defaults to false when unset, and clearSession writes false when an Activity
        // is recorded. So after such a logout, the next login shows the dialog.
        boolean autoLogin = (Boolean) SPUtils.get(activity, "isautologin", false);
        // All three conditions must hold. For example, with auto-login on but an empty saved
        // password, the login dialog still opens.
        if (autoLogin && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            TwControlCenter.getInstance().autoLogin(activity, account, password, false, TwBaseInfo.gAppId);
        } else {
            TwLoginDialog.showLogin(activity);
        }
    }

    public void sdkLogout(Activity activity) {
        mActivity = activity;
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("unlogin")
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData baseData) {
                        TWSDK.getInstance().onResult(TWSDK.CODE_LOGOUT_SUCCESS, "logout success");
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // 服务器失败也结束本地会话
                        Log.e("eltator", "unlogin fail:" + msg);
                        // Both branches report code 8, so TWSDK.onResult runs clearSession either
                        // way.
                        TWSDK.getInstance().onResult(TWSDK.CODE_LOGOUT_SUCCESS, "logout success");
                    }
                });
    }

    /**
     * 注销完成：清除会话、用户、角色数据、自动登录，移除浮标，停止心跳（TWSDK.onResult(CODE_LOGOUT_SUCCESS) 时调用）
     */
    public void clearSession() {
        // The global session, the user and the per-login caches are reset together, so none of
        // them outlive the logout.
        TwBaseInfo.gSessionObj = null;
        TWSDK.getInstance().setUser(null);
        authenticationBean = new AuthenticationBean();
        userExtraDataString = null;
        // The auto-login flag is only cleared when an Activity has been recorded, since SPUtils is
        // called with it as the context.
        if (mActivity != null) {
            SPUtils.put(mActivity, "isautologin", false);
        }
        TwFloatView.getInstance().onDestroyFloatView();
        LogReportUtils.getDefault().stopHeartbeat();
    }

    /**
     * SDK 自己的退出：确认后关闭浮标、结束 Activity 并通知游戏
     */
    public void sdkExit(final Activity activity) {
        mActivity = activity;
        new TwExitDiglogFragment(new TwExitDiglogFragment.TwExitListener() {
            @Override
            public void onExit() {
                // The float view is removed before the game hears code 9 and before finish, so no
                // SDK float stays on screen after exit.
                TwFloatView.getInstance().onDestroyFloatView();
                TWSDK.getInstance().onResult(TWSDK.CODE_EXIT_SUCCESS, "exit success");
                activity.finish();
            }
        }).show(activity.getFragmentManager(), "退出确认");
    }

    public void sdkDeleteAccount(final Activity activity) {
        mActivity = activity;
        // Both must exist, because the request below reads the token from the TWSDK user and the
        // uid from gSessionObj.
        if (TWSDK.getInstance().getUser() == null || TwBaseInfo.gSessionObj == null) {
            ToastUtils.toastShow(activity, "请先登录");
            return;
        }
        TwDeleteAccountTipsDialog dialog = new TwDeleteAccountTipsDialog();
        dialog.setOnButtonClickListener(new TwDeleteAccountTipsDialog.OnButtonClickListener() {
            @Override
            public void onAgree() {
                TwHttpUtils.getInstance().postBASE_URL()
                        .addDo("delete_account")
                        .addParams("phpsessid", TWSDK.getInstance().getUser().getToken())
                        .addParams("uid", TwBaseInfo.gSessionObj.getUid())
                        .isShowprogressDia(true, activity)
                        .build()
                        .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                            @Override
                            protected void onNext(BaseData baseData) {
                                ToastUtils.toastShow(activity, "账号已注销");
                                // After the server confirms deletion, the normal logout runs, so
                                // the session is cleared through the same code 8 path.
                                sdkLogout(activity);
                            }
                        });
            }
        });
        dialog.show(activity.getFragmentManager(), "twDeleteAccountTipsDialog");
    }

    public void sdkPay(Activity activity, TWPayParams payParams) {
        mActivity = activity;
        // A true result from the real-name check stops the payment here; pay is reached only when
        // the check returns false.
        if (TwAuthenticationNoticeDialog.checkAuthenticationBeforePay(activity)) {
            return;
        }
        TwControlCenter.getInstance().pay(activity, payParams);
    }

    public void sdkPayV2(Activity activity, TWPayParams payParams) {
        mActivity = activity;
        // This is the same guard as in sdkPay; the only difference is that newPay is called
        // instead of pay.
        if (TwAuthenticationNoticeDialog.checkAuthenticationBeforePay(activity)) {
            return;
        }
        TwControlCenter.getInstance().newPay(activity, payParams);
    }

    /**
     * init 返回的用户协议，没有时为 ""
     */
    public String getAgreement() {
        // Reads the JSON that requestInit stored under INITLOGINDATA. A null parse result and a
        // missing agreement both give an empty string.
        InitBean initBean = JsonUtils.fromJson(TwUtils.getStringKeyForValue(TWSDK.getInstance().getApplication(), "INITLOGINDATA"), InitBean.class);
        if (initBean == null || initBean.getAgreement() == null) {
            return "";
        }
        return initBean.getAgreement();
    }

    /**
     * 协议是地址时直接打开，是文字时以页面显示
     */
    public void showAgreementDialog() {
        if (mActivity == null) {
            Log.e("eltator", "showAgreementDialog: activity is null, call initSDK first");
            return;
        }
        String agreement = getAgreement();
        String url = agreement;
        // Anything that does not start with an http or https scheme is treated as text. For
        // example, "Line1\nLine2" is HTML-escaped, becomes Line1<br/>Line2 inside a body, and is
        // UTF-8 encoded and base64-wrapped into a data: URL for the web dialog.
        if (!agreement.startsWith("http://") && !agreement.startsWith("https://")) {
            // Escaping happens before the newline replacement, so the inserted <br/> tags are the
            // only markup in the page.
            String html = "<html><body>" + TextUtils.htmlEncode(agreement).replace("\n", "<br/>") + "</body></html>";
            // NO_WRAP keeps the base64 text on one line, so the URL contains no line breaks.
            url = "data:text/html;charset=utf-8;base64," + Base64.encodeToString(html.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
        }
        new TwCommomWebViewDialog(url, "用户协议").show(mActivity.getFragmentManager(), "twAgreementDialog");
    }

    public void showRealNameVerificationDialog(Activity activity, RealNameRegisterCallBack realNameRegisterCallBack) {
        if (activity == null) {
            Log.e("eltator", "showRealNameVerificationDialog: activity is null");
            return;
        }
        mActivity = activity;
        TwAuthenticationDialog dialog = new TwAuthenticationDialog();
        dialog.setReportAction("350");
        dialog.setRealNameRegisterCallBack(realNameRegisterCallBack);
        dialog.show(activity.getFragmentManager(), "twAuthenticationDialog");
    }

    public void setAuthenticationCallBack(AuthenticationCallBack authenticationCallBack) {
        this.authenticationCallBack = authenticationCallBack;
    }

    public AuthenticationBean getAuthenticationBean() {
        return authenticationBean;
    }

    /**
     * 实名认证成功：通知游戏和账号页面
     */
    public void setAuthenticationSucc(int code, String result) {
        // A missing game callback is skipped, but the AuthenticationEvent is posted regardless.
        if (authenticationCallBack != null) {
            authenticationCallBack.onAuthenticationSucc(code, result);
        }
        EventBus.getDefault().post(new AuthenticationEvent());
    }

    public void setUserExtraDataString(String userExtraDataString) {
        this.userExtraDataString = userExtraDataString;
    }

    public String getUserExtraDataString() {
        return userExtraDataString;
    }

    public void setShowDialogForLoginResultError(boolean showDialogForLoginResultError) {
        this.showDialogForLoginResultError = showDialogForLoginResultError;
    }

    public boolean isShowDialogForLoginResultError() {
        return showDialogForLoginResultError;
    }

    /**
     * 游戏通知用户数据改变：上报，并更新缓存的角色数据的用户 id
     */
    public void extraChanged(int type, String userId, Bundle bundle) {
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("type", type + "");
        extra.put("userid", userId);
        // Bundle values are turned into strings with String.valueOf, so a null value becomes
        // "null". A bundle key named type or userid replaces the fixed entry above.
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                extra.put(key, String.valueOf(bundle.get(key)));
            }
        }
        LogReportUtils.getDefault().onReport("SDK_EXTRA_CHANGED", extra);
        // The cached role data is rewritten only when it parses and userId is numeric. For
        // example, "1024" sets userID to 1024, while "u1" is logged and leaves the cache
        // untouched. The report above is sent in both cases.
        TWUserExtraData extraData = JsonUtils.fromJson(userExtraDataString, TWUserExtraData.class);
        if (extraData != null) {
            try {
                extraData.setUserID(Integer.parseInt(userId));
                userExtraDataString = JsonUtils.toJson(extraData);
            } catch (NumberFormatException e) {
                Log.e("eltator", "extraChanged: userId is not a number:" + userId);
            }
        }
    }

    /**
     * 打开用户中心（未登录时先登录）
     */
    public void startGameCenter() {
        if (mActivity == null) {
            Log.e("eltator", "startGameCenter: activity is null, call initSDK first");
            return;
        }
        TwAPI.getInstance().accountCenter(mActivity);
    }

    /**
     * 浮标的显示 / 隐藏由 TwAPI.onResume / onPause 处理，以下生命周期无事可做
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    /**
     * 游戏 Activity 销毁：移除浮标和 deeplink 浮窗，停止心跳
     */
    public void onDestroy() {
        // Unlike clearSession, this keeps the user and the session globals. Only the on-screen
        // floats and the heartbeat stop.
        TwFloatView.getInstance().onDestroyFloatView();
        TwDeeplinkFloat.getInstance().destroyLinkFloat();
        LogReportUtils.getDefault().stopHeartbeat();
    }

    public void onNewIntent(Intent intent) {
        // A null intent is ignored; any other intent goes to the same setDeeplink call used in
        // initSDK.
        if (intent != null) {
            TwControlCenter.getInstance().setDeeplink(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to ZxingManager without any filtering by request code.
        ZxingManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Left empty: the SDK stores nothing in the saved-state bundle.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
