/*
 * Handles password login and everything after a successful one. startAutoLogin saves the
 * credentials and shows a countdown pop-up, which either logs in when it times out or opens the
 * login dialog. login posts to the server, stores the result in TwBaseInfo.gSessionObj, then calls
 * startFloatViewService, which reads the session from that global and so must run after it is set.
 * A failure reports code 5 to the game and the optional listener, then reopens the login dialog.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.dialog.ShowDefaultDialog;
import com.eltator.gamesdk.dialog.TwAuthenticationNoticeDialog;
import com.eltator.gamesdk.dialog.callback.TwSwiAccountCallBack;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.login.TwLoginDialog;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.popwindows.TwSwiAccountLoadingPop;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.logreport.LogReportUtils;

/**
 * 登录流程：自动登录、登录成功后的处理
 */
public class TwLoginControl {

    private static TwLoginControl instance;

    public static TwLoginControl getInstance() {
        if (instance == null) {
            instance = new TwLoginControl();
        }
        return instance;
    }

    /**
     * 自动登录："登陆中"倒计时结束后用保存的账号登录，点"切换账号"则打开登录框
     */
    public void startAutoLogin(Context context, final String username, final String password, boolean isRegister, String appId) {
        // The context is cast to Activity, so callers must pass an Activity or this throws
        // ClassCastException.
        final Activity activity = (Activity) context;
        Log.i("eltator", "startAutoLogin appId:" + appId);
        // The real-name check after login reads this flag and startFloatViewService resets it, so
        // it affects only this one login.
        TwAuthenticationNoticeDialog.isRegister = isRegister;
        // 倒计时框和之后的登录框读取保存的账号（registerSuccess 时是新账号）
        TwUtils.setSharePreferences(activity, "eltator_account", username);
        TwUtils.setSharePreferences(activity, "eltator_password", password);
        TwSwiAccountLoadingPop pop = new TwSwiAccountLoadingPop(activity);
        pop.setTwSwiAccountCallBack(new TwSwiAccountCallBack() {
            @Override
            public void timeOutLogin() {
                login(activity, username, password);
            }

            @Override
            public void swiAccount() {
                TwLoginDialog.showLogin(activity);
            }
        });
        pop.showPop();
    }

    private void login(final Activity activity, final String username, final String password) {
        // The login type depends on password length: a 32-character password is sent with type
        // "2", any other length with "1". The password must therefore be non-null.
        TwHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("login")
                .addParams("uname", username)
                .addParams("pwd", password)
                .addParams("type", password.length() == 32 ? "2" : "1")
                .build()
                .execute(new Callback<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn loginReturn) {
                        // The session is published globally before startFloatViewService, which
                        // reads it back from TwBaseInfo rather than from its parameters.
                        TwBaseInfo.gSessionObj = loginReturn;
                        // remember is always true on this path, so the password is saved along
                        // with the account.
                        startFloatViewService(activity, username, password, true, TwBaseInfo.gChannelId,
                                loginReturn.getCancel_reset_login(), loginReturn.getCancel_reset_msg());
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // The error is shown as a dialog or a toast, depending on the flag
                        // TwConnectSDK holds. Then the game callback, the listener and a fresh
                        // login dialog follow, in that order.
                        if (TwConnectSDK.getInstance().isShowDialogForLoginResultError()) {
                            showTips(activity, "登录失败", msg);
                        } else {
                            ToastUtils.toastShow(activity, msg);
                        }
                        TWSDK.getInstance().onResult(TWSDK.CODE_LOGIN_FAIL, msg);
                        LoginForResultListern listern = TWSDK.getInstance().getLoginForResultListern();
                        if (listern != null) {
                            listern.loginFail(code, msg);
                        }
                        TwLoginDialog.showLogin(activity);
                    }
                });
    }

    /**
     * 登录成功后：关闭登录框，设置用户，保存账号，显示浮标，通知游戏，检查实名，提示注销冷静期
     */
    public void startFloatViewService(Activity activity, String name, String pwd, boolean remember, String channelId,
                                      int cancel_reset_login, String cancel_reset_msg) {
        // The session comes from TwBaseInfo, not from a parameter, so gSessionObj must already
        // hold the new login or the calls below dereference null.
        LoginReturn session = TwBaseInfo.gSessionObj;
        Log.i("eltator", "login success:" + name + " channel:" + channelId);
        TwLoadingDialog.cancelDialogForLoading();
        TwLoginDialog.closeLogin(activity);

        TWSDK.getInstance().setUser(session);
        TwBaseInfo.isHaveAccountUpgrade = session.getIsHaveAccountUpgrade();
        // The fcm field sets the authentication code: exactly "1" gives 1, and anything else, null
        // included, gives 0.
        TwConnectSDK.getInstance().getAuthenticationBean().setCode("1".equals(session.getFcm()) ? 1 : 0);
        // With remember false, an empty password is saved, so the account is kept without its
        // password.
        LoginInfoUtils.saveAccount(name, remember ? pwd : "");

        TwFloatView.getInstance().onDestroyFloatView();
        TwFloatView.getInstance().startFloatView(activity);
        TwFloatView.getInstance().initHongBao();

        // The game hears code 4 only after the user, the account and the float view are set, so
        // TWSDK.getUser is already filled when the game's callback runs.
        TWSDK.getInstance().onResult(TWSDK.CODE_LOGIN_SUCCESS, "login success");
        LoginForResultListern listern = TWSDK.getInstance().getLoginForResultListern();
        if (listern != null) {
            listern.loginSuccess(session.getUid(), session.getSessionid());
        }
        LogReportUtils.getDefault().onReport("SDK_LOGIN", null);
        // clearSession and TwConnectSDK.onDestroy both stop the heartbeat started here.
        LogReportUtils.getDefault().startHeartbeat();

        TwAuthenticationNoticeDialog.checkAuthenticationAfterLogin(activity);
        // 只有注册后的这一次登录不提示实名
        TwAuthenticationNoticeDialog.isRegister = false;
        // 账号在注销冷静期内登录，注销申请已撤销
        if (cancel_reset_login == 1 && !TextUtils.isEmpty(cancel_reset_msg)) {
            showTips(activity, "温馨提示", cancel_reset_msg);
        }
    }

    /**
     * 实名后服务器要求提示的内容
     */
    public void showDataTipsDialog(Activity activity, String tips) {
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        showTips(activity, "温馨提示", tips);
    }

    private void showTips(Activity activity, String title, String content) {
        // Skipped for a null or finishing Activity, so the dialog is never shown on a closing
        // screen.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // All three listeners are set to null on each use, so whatever getDefault returns carries
        // no click handlers from earlier calls.
        ShowDefaultDialog.getDefault()
                .setTitle(title)
                .setContent(content)
                .setShowOneBtn(true)
                .setLiftClickListener(null)
                .setRightClickListener(null)
                .setClickTitleListern(null)
                .show(activity.getFragmentManager(), "showDefaultDialog");
    }
}
