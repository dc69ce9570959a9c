/*
 * Base for typed request callbacks, built on EltatorCallBack. Every response and every failure
 * first closes the loading dialog. A response is parsed into the class given to the constructor:
 * an unparsable body becomes onError(-1), a JSON code of "0" becomes onError(0, msg), and anything
 * else reaches onNext. Failures reach onError through onFail(Exception, int), with the state
 * passed as the code.
 */
package com.eltator.gamesdk.net.http;

import android.content.Context;
import android.text.TextUtils;

import com.eltator.gamesdk.okhttp3.EltatorCallBack;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.widget.TwLoadingDialog;

/**
 * 把返回的 JSON 解析成 T：code 0、网络或解析失败 -> onError，其他 code -> onNext（主线程）
 */
public abstract class Callback<T> extends EltatorCallBack {

    private final Class<T> clazz;

    public Callback(Class<T> clazz) {
        this.clazz = clazz;
    }

    protected abstract void onNext(T t);

    protected abstract void onError(int code, String msg);

    /**
     * 请求前显示加载框（isShowprogressDia）
     */
    void showProgress(Context context, String text) {
        TwLoadingDialog.showDialogForLoading(context, TextUtils.isEmpty(text) ? "加载中..." : text, true);
    }

    /**
     * 收到返回（成功或失败）即关闭加载框，包括调用方自己在请求前打开的
     */
    private void cancelProgress() {
        TwLoadingDialog.cancelDialogForLoading();
    }

    @Override
    public void onResponse(String string) {
        cancelProgress();
        LogUtil.i("onResponse:" + string);
        // Parsing comes before the code check, so a body that does not parse as T is reported as
        // -1 even if it carries a code and a msg.
        T bean = JsonUtils.fromJson(string, clazz);
        if (bean == null) {
            onError(-1, "数据解析异常");
            return;
        }
        String code = JsonUtils.getValue(string, "code");
        // The code is read from the raw JSON as a string, and only "0" fails here. A body with
        // code 1, -16 or no code at all goes to onNext.
        if ("0".equals(code)) {
            onError(0, JsonUtils.getValue(string, "msg"));
            return;
        }
        onNext(bean);
    }

    /**
     * 每个失败只在这里到达 onError 一次
     */
    @Override
    public void onFail(Exception e, int state) {
        cancelProgress();
        // A null exception gets the generic "网络异常" text; otherwise its message, which may itself
        // be null, is passed on. For example, a send that throws inside RequestCall arrives here
        // with state 303.
        onError(state, e == null ? "网络异常" : e.getMessage());
    }

    @Override
    public void onFail(Exception e) {
        LogUtil.e("eltator", "request fail:" + (e == null ? "" : e.getMessage()));
    }

    @Override
    protected void onFailShowOnUi(Exception e, int state) {
    }
}
