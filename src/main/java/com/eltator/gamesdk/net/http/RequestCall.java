/*
 * Holds a finished URL, an encoded body and optional loading-dialog settings, and sends them once
 * as an async POST through OkHttpManger. execute() sends with a callback that only logs failures
 * and ignores the response. execute(Callback) shows the loading dialog first when a context was
 * set, then hands every result to the given callback. Any exception thrown while starting the
 * request becomes onFail with state 303.
 */
package com.eltator.gamesdk.net.http;

import android.content.Context;

import com.eltator.gamesdk.okhttp3.EltatorCallBack;
import com.eltator.gamesdk.okhttp3.OkHttpManger;
import com.eltator.gamesdk.utils.LogUtil;

/**
 * PostFormBuilder.build() 生成的请求，异步发送
 */
public class RequestCall {

    private final String url;
    private final String body;
    private final Context progressContext;
    private final String progressText;

    RequestCall(String url, String body, Context progressContext, String progressText) {
        this.url = url;
        this.body = body;
        this.progressContext = progressContext;
        this.progressText = progressText;
    }

    /**
     * 只发送，不关心返回
     */
    public void execute() {
        send(new EltatorCallBack() {
            @Override
            public void onFail(Exception e, int state) {
                LogUtil.e("eltator", "request fail:" + url + " " + state);
            }

            @Override
            public void onFail(Exception e) {
            }

            @Override
            protected void onFailShowOnUi(Exception e, int state) {
            }

            @Override
            public void onResponse(String string) {
            }
        });
    }

    public void execute(Callback<?> callback) {
        if (progressContext != null) {
            // Shown before sending; the Callback closes it on the response or on failure.
            callback.showProgress(progressContext, progressText);
        }
        send(callback);
    }

    private void send(EltatorCallBack callBack) {
        try {
            OkHttpManger.getInstance().postAsynBackString(url, OkHttpManger.PostMethod, body, callBack);
        } catch (Exception e) {
            // 例如地址不合法：同样按失败回调
            e.printStackTrace();
            // Calling onFail directly keeps failures on one path; for a Callback this becomes
            // onError(303, message).
            callBack.onFail(e, 303);
        }
    }
}
