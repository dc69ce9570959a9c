/*
 * Base for request callbacks that only need a success handler: subclasses implement onNext, and
 * onError closes any loading dialog and toasts the message. The toast uses TwBaseInfo.gContext
 * when it is set and otherwise the context from ContextHolder.
 */
package com.eltator.gamesdk.net.http;

import android.content.Context;

import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.ContextHolder;
import com.eltator.gamesdk.widget.TwLoadingDialog;

/**
 * 默认的失败处理：关闭加载框并提示 msg
 */
public abstract class CallBackAdapter<T> extends Callback<T> {

    public CallBackAdapter(Class<T> clazz) {
        super(clazz);
    }

    @Override
    protected void onError(int code, String msg) {
        TwLoadingDialog.cancelDialogForLoading();
        Context context = TwBaseInfo.gContext != null ? TwBaseInfo.gContext : ContextHolder.getContext();
        ToastUtils.toastShow(context, msg);
    }
}
