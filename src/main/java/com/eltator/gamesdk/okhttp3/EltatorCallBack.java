/*
 * Turns OkHttp's background-thread callbacks into callbacks that run on the main thread. Each
 * outcome is packed into a Message whose arg1 is a status code: 1 for success, 0 for a transport
 * failure, 301 for an unusable 200 body, 303 for an exception while reading, and the HTTP code
 * otherwise. The main-looper handler then dispatches by that status. Every failure calls both
 * onFail overloads. onFailShowOnUi is skipped only for 301 and 303.
 */
package com.eltator.gamesdk.okhttp3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import okhttp3.Call;
import okhttp3.Response;
import com.eltator.gamesdk.utils.LogUtil;

import java.io.IOException;

/**
 * 回调接口处理
 */

public abstract class EltatorCallBack implements okhttp3.Callback {

    /**
     * 主线程处理
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only arg1 == 1 means success, and in that case obj holds the body text.
            if (msg.arg1 == 1) {
                onResponse((String) msg.obj);
            } else {
                // Both onFail overloads run for every failure, so a subclass sees one failure
                // through two calls.
                onFail(new Exception((String) msg.obj));
                onFail(new Exception((String) msg.obj), msg.arg1);
                // 301/303 为本地处理异常，不在界面显示
                if (msg.arg1 != 301 && msg.arg1 != 303) {
                    onFailShowOnUi(new Exception((String) msg.obj), msg.arg1);
                }
            }
        }
    };

    /**
     * 网络请求失败
     */
    public abstract void onFail(Exception e, int state);

    /**
     * 回调失败
     */
    public abstract void onFail(Exception e);

    /**
     * 返回界面进行显示
     */
    protected abstract void onFailShowOnUi(Exception e, int state);
    /**
     * 返回成功
     */
    public abstract void onResponse(String string);

    /**
     * 请求失败
     */
    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // arg1 of 0 marks an OkHttp transport failure. Because it is not 301 or 303, it also
        // reaches onFailShowOnUi.
        Message message = Message.obtain();
        message.obj = e.getMessage();
        message.arg1 = 0;
        handler.sendMessage(message);
    }

    /**
     * 请求成功
     */
    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        Message message = Message.obtain();
        try {

            // Only HTTP 200 takes the success path. Any other code, including other 2xx codes,
            // goes to the else branch and is reported as a failure carrying that code.
            if (response.code() == 200) {
                if (response.body() == null || !response.isSuccessful()) {
                    message.arg1 = 301;
                    message.obj = "response.body 异常";
                } else {
                    // string() reads the whole body and closes it on this background thread, so
                    // the main thread receives a plain string.
                    message.obj = response.body().string();
                    message.arg1 = 1;

                }
            } else {
                // HostAddress is the header added by OkHttpManger's network interceptor. Without
                // it, the fallback text is shown in the message.
                String hostAddress = response.header("HostAddress", "HostAddress is null");
                if (response == null || response.body() == null) {
                    message.obj = "网络异常";
                } else {
                    message.obj = "HostAddress:" + hostAddress + "\nMessage:" + response.message();
                    response.body().close();
                }
                // The raw HTTP code becomes the failure state; for example, a 500 ends up in
                // onFail(e, 500) and onFailShowOnUi.
                message.arg1 = response.code();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(e.getMessage());
            message.obj = e.getMessage();
            // 303 marks an exception raised while building the message, and failures with this
            // code are not shown on the UI.
            message.arg1 = 303;
        }
        handler.sendMessage(message);

    }

}
