/*
 * A process-wide singleton that holds the game's result callback, the Application, an optional
 * login listener and the current user. Results flow in through onResult, which logs them and, for
 * the logout code, clears the session before forwarding to the game. So the game already sees a
 * cleared state when it hears of logout. Results that arrive before init has stored a callback are
 * logged and not forwarded.
 */
package com.eltator.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.ContextHolder;

/**
 * SDK 核心：保存游戏的回调、当前登录用户和 Application，并把结果交给游戏。
 */
public class TWSDK {

    /** 结果码（onResult 的 code），只在这里定义 */
    public static final int CODE_INIT_SUCCESS = 1;
    public static final int CODE_INIT_FAIL = 2;
    public static final int CODE_LOGIN_SUCCESS = 4;
    public static final int CODE_LOGIN_FAIL = 5;
    public static final int CODE_LOGOUT_SUCCESS = 8;
    public static final int CODE_EXIT_SUCCESS = 9;
    public static final int CODE_PAY_SUCCESS = 10;
    public static final int CODE_PAY_FAIL = 11;

    private static TWSDK instance;

    private Application application;
    private TwSDKCallBack twSDKCallBack;
    private LoginForResultListern loginForResultListern;
    private TWUser user;

    public static TWSDK getInstance() {
        if (instance == null) {
            instance = new TWSDK();
        }
        return instance;
    }

    /**
     * initSDK 时调用：记下 Application 和游戏的回调
     */
    public void init(Activity activity, TwSDKCallBack callBack) {
        // Only the Application is kept from the Activity, so this holder does not keep a reference
        // to the Activity itself.
        application = activity.getApplication();
        twSDKCallBack = callBack;
    }

    /**
     * 从不返回 null：未初始化时取进程的 Application
     */
    public Application getApplication() {
        if (application == null) {
            // Falls back to TwBaseInfo.gContext first, then ContextHolder. The first non-null
            // context found is widened to its application context and cached for later calls.
            Context context = TwBaseInfo.gContext != null ? TwBaseInfo.gContext : ContextHolder.getContext();
            if (context != null) {
                application = (Application) context.getApplicationContext();
            }
        }
        return application;
    }

    /**
     * 结果交给游戏；注销成功时先清掉会话和浮标
     */
    public void onResult(int code, String msg) {
        Log.i("eltator", "onResult:" + code + "," + msg);
        if (code == CODE_LOGOUT_SUCCESS) {
            TwConnectSDK.getInstance().clearSession();
        }
        if (twSDKCallBack != null) {
            twSDKCallBack.onResult(code, msg);
        }
    }

    public TWUser getUser() {
        return user;
    }

    /**
     * 登录成功后由会话对象生成用户；null 即清除
     */
    public void setUser(LoginReturn loginReturn) {
        // A new TWUser is built on each call, so a user object a caller obtained earlier is not
        // updated by a later login.
        user = loginReturn == null ? null : new TWUser(loginReturn);
    }

    public void setLoginForResultListern(LoginForResultListern loginForResultListern) {
        this.loginForResultListern = loginForResultListern;
    }

    public LoginForResultListern getLoginForResultListern() {
        return loginForResultListern;
    }
}
