/*
 * Sends report events as fire-and-forget form POSTs to the report URL. Each POST carries the event
 * name, session uid, device maker and model, OS release and SDK version, plus fields specific to
 * the event. The named entry points only build those extra fields and then hand them to onReport.
 * A main-thread Handler runs a heartbeat that reschedules itself. When the heartbeat's answer
 * carries limit data, the notice dialog opens on the SDK's current Activity.
 */
package com.eltator.logreport;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.TwControlCenter;
import com.eltator.gamesdk.dialog.TwAntiOauthNoticeDialog;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.PostFormBuilder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据上报：每次上报异步 POST 到服务器的 report 路径（event、uid、device 及附加字段）。
 * SDK_HEARD 为防沉迷心跳，服务器返回 data 时弹出防沉迷通知。
 */
public class LogReportUtils {

    private static final String EVENT_HEART = "SDK_HEARD";
    /** 心跳间隔 5 分钟 */
    private static final long HEART_INTERVAL = 5 * 60 * 1000;

    private static LogReportUtils defaultInstance;
    /**
     * Bound to the main looper, so each heartbeat report is started from the UI thread whatever
     * thread calls startHeartbeat.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable heartRunnable = new Runnable() {
        @Override
        public void run() {
            onReport(EVENT_HEART, null);
            // Reschedules itself after each report with 5 * 60 * 1000 = 300000 ms. The chain keeps
            // running until stopHeartbeat removes it.
            handler.postDelayed(this, HEART_INTERVAL);
        }
    };

    public static LogReportUtils getDefault() {
        if (defaultInstance == null) {
            defaultInstance = new LogReportUtils();
        }
        return defaultInstance;
    }

    public void onLauncherCreateReport(Activity activity) {
        // The Activity must not be null; only its class name is sent.
        onReport("SDK_LAUNCHER_CREATE", params("activity", activity.getClass().getName()));
    }

    public void onLauncherResumeReport(Activity activity) {
        onReport("SDK_LAUNCHER_RESUME", params("activity", activity.getClass().getName()));
    }

    public void onLauncherNewIntentReport(Intent intent) {
        // A null Intent is reported with an empty data field instead of failing.
        onReport("SDK_LAUNCHER_NEWINTENT", params("data", intent == null ? "" : intent.getDataString()));
    }

    /**
     * 角色数据上报
     */
    public void submitExtendData(Activity activity, TWUserExtraData extraData) {
        // The Activity argument is not used, and the event name is always SDK_ROLE_DATA.
        onRoleDataReport("SDK_ROLE_DATA", extraData);
    }

    /**
     * 角色数据上报（SDK_ROLE_DATA；渠道包另报 SDK_CHANNEL_ROLE_DATA）
     */
    public void onRoleDataReport(String event, TWUserExtraData extraData) {
        // dataType is turned into text by string concatenation. The other role fields are sent
        // exactly as extraData returns them, and extraData must not be null.
        Map<String, String> extra = params("dataType", extraData.getDataType() + "");
        extra.put("serverID", extraData.getServerID());
        extra.put("roleID", extraData.getRoleID());
        extra.put("roleName", extraData.getRoleName());
        extra.put("roleLevel", extraData.getRoleLevel());
        onReport(event, extra);
    }

    /**
     * 页面展现 / 点击的打点，action 为打点编号
     */
    public void onIntervalReport(String action) {
        onReport("SDK_ACTION", params("action", action));
    }

    /**
     * 模拟上报（账号页标题连点 6 次）
     */
    public void simulationReport() {
        onReport("SDK_SIMULATION", params("fingerprint", Build.FINGERPRINT));
    }

    /**
     * 登录后开始防沉迷心跳（立即一次，之后每 5 分钟）
     */
    public void startHeartbeat() {
        // Removing first keeps repeated calls from starting a second, parallel chain. post makes
        // the first report run on the next loop turn, with no wait.
        handler.removeCallbacks(heartRunnable);
        handler.post(heartRunnable);
    }

    public void stopHeartbeat() {
        handler.removeCallbacks(heartRunnable);
    }

    /**
     * Adds the common fields first and the extras after them; heartbeats also send the session id.
     * The request runs asynchronously. Its answer matters only for heartbeats, and a failure is
     * only logged.
     */
    public void onReport(final String event, Map<String, String> extra) {
        PostFormBuilder builder = TwHttpUtils.getInstance().post()
                .url(BaseService.getReportUrl())
                .addParams("event", event)
                .addParams("uid", TwBaseInfo.gSessionObj == null ? "" : TwBaseInfo.gSessionObj.getUid())
                .addParams("device", Build.MANUFACTURER + " " + Build.MODEL)
                .addParams("os", "android " + Build.VERSION.RELEASE)
                .addParams("version", TwControlCenter.getInstance().getVersion());
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                builder.addParams(entry.getKey(), entry.getValue());
            }
        }
        if (EVENT_HEART.equals(event)) {
            // Sent as an empty string when no session exists, so the key is always present on
            // heartbeats.
            builder.addParams("phpsessid", TwBaseInfo.gSessionObj == null ? "" : TwBaseInfo.gSessionObj.getSessionid());
        }
        builder.build().execute(new Callback<ReportResult>(ReportResult.class) {
            @Override
            protected void onNext(ReportResult result) {
                // 心跳返回 data 表示有防沉迷限制
                if (EVENT_HEART.equals(event) && result.data != null) {
                    Activity activity = TwConnectSDK.getInstance().getActivity();
                    TwAntiOauthNoticeDialog.show(activity, result.data, result.getMsg());
                }
            }

            @Override
            protected void onError(int code, String msg) {
                Log.e("eltator", "report " + event + " fail:" + code + "," + msg);
            }
        });
    }

    private static Map<String, String> params(String key, String value) {
        // Returns a mutable HashMap, so callers such as onRoleDataReport can add more fields to
        // it.
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        return map;
    }

    /**
     * 上报返回：{code, msg, data?}
     */
    public static class ReportResult extends BaseData {
        /**
         * Null when the answer has no data, and the heartbeat callback then shows nothing.
         */
        AntiOauthContent data;
    }
}
