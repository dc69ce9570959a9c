/*
 * Handles scan-to-login in two steps. startScan launches an external scanner Activity in QR mode
 * through startActivityForResult on the SDK's current Activity. The host then forwards
 * onActivityResult here, and the scanned text is posted as qr_login together with the logged-in
 * user's token and uid. The listener passed to startScan is kept in the singleton between the two
 * calls, and it is fired and dropped when the server answers with success.
 */
package com.eltator.gamesdk.zxing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;

/**
 * 扫码登录：启动扫码应用，扫到的二维码交给服务器确认（qr_login）
 */
public class ZxingManager {

    public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    public static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";
    /**
     * Lets onActivityResult ignore results that belong to other requests.
     */
    private static final int REQUEST_CODE_SCAN = 0x2f01;

    /**
     * Lazily created singleton. startScan and onActivityResult must reach the same instance, or
     * the stored listener never fires.
     */
    private static ZxingManager instance;
    private IQRScanLoginSuccessListener listener;

    public static ZxingManager getInstance() {
        if (instance == null) {
            instance = new ZxingManager();
        }
        return instance;
    }

    public void startScan(IQRScanLoginSuccessListener listener) {
        this.listener = listener;
        Activity activity = TwConnectSDK.getInstance().getActivity();
        if (activity == null) {
            Log.e("eltator", "startScan: activity is null");
            return;
        }
        Intent intent = new Intent(ACTION_SCAN);
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_SCAN);
        } catch (ActivityNotFoundException e) {
            // No app handles the scan action. A toast asks the user to install a scanner, and the
            // stored listener is never called.
            ToastUtils.toastShow(activity, "请先安装扫码应用");
        }
    }

    /**
     * 由 TwAPI.onActivityResult 转来：扫码成功时向服务器确认登录
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SCAN) {
            return;
        }
        final Activity activity = TwConnectSDK.getInstance().getActivity();
        // A cancelled scan may return a null Intent, so data is checked before the result is read.
        String qrcode = data == null ? null : data.getStringExtra(EXTRA_SCAN_RESULT);
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(qrcode)) {
            Log.i("eltator", "scan canceled");
            return;
        }
        // The request needs both the SDK user for the token and the session for the uid, so either
        // one missing stops it here.
        if (TWSDK.getInstance().getUser() == null || TwBaseInfo.gSessionObj == null) {
            ToastUtils.toastShow(activity, "请先登录");
            return;
        }
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("qr_login")
                .addParams("phpsessid", TWSDK.getInstance().getUser().getToken())
                .addParams("uid", TwBaseInfo.gSessionObj.getUid())
                .addParams("qrcode", qrcode)
                .isShowprogressDia(true, activity)
                .build()
                .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData baseData) {
                        ToastUtils.toastShow(activity, "扫码登录成功");
                        if (listener != null) {
                            listener.onQRLoginSuccess();
                            // Cleared after firing, so one scan triggers the callback at most
                            // once.
                            listener = null;
                        }
                    }
                });
    }
}
