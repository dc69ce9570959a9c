/*
 * Final step of password recovery: it collects a new password twice and sends it, with the account
 * and the recovery session id, to getpwd_set. The account, the session id and an optional
 * ChangePsdCallBack arrive through the constructor. onClick checks the two fields in order, and
 * only a matching, non-empty pair reaches the request. On success it toasts, notifies the
 * callback, closes itself and starts an automatic login with the account and the new password.
 */
package com.eltator.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eltator.gamesdk.TwControlCenter;
import com.eltator.gamesdk.dialog.callback.ChangePsdCallBack;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 找回密码最后一步：输入两次新密码，getpwd_set 设置成功后用新密码登录。
 */
public class TwSetPsdDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Account name and recovery session id supplied by the caller; both are sent unchanged as
     * uname and sessionid.
     */
    private String account;
    private String sessionid;
    private ChangePsdCallBack changePsdCallBack;
    private EditText eltator_new_psd;
    private EditText eltator_again_new_psd;
    private Button eltator_btn_set_psd;
    private View eltator_iv_close_dia;

    public TwSetPsdDialog(String account, String sessionid, ChangePsdCallBack changePsdCallBack) {
        this.account = account;
        this.sessionid = sessionid;
        this.changePsdCallBack = changePsdCallBack;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_set_psd";
    }

    @Override
    public void initView(View view) {
        eltator_new_psd = view.findViewById(TwUtils.addRInfo("id", "eltator_new_psd"));
        eltator_again_new_psd = view.findViewById(TwUtils.addRInfo("id", "eltator_again_new_psd"));
        eltator_btn_set_psd = view.findViewById(TwUtils.addRInfo("id", "eltator_btn_set_psd"));
        eltator_btn_set_psd.setOnClickListener(this);
        eltator_iv_close_dia = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        // Not cancelable, so only the close button or a successful reset closes it.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // The close button only dismisses; no callback is called and no request is sent.
        if (v == eltator_iv_close_dia) {
            dismiss();
            return;
        }
        // An empty field is reported by toasting that field's own hint text. The first field is
        // checked before the second.
        if (TextUtils.isEmpty(eltator_new_psd.getText())) {
            Toast.makeText(getActivity(), eltator_new_psd.getHint(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(eltator_again_new_psd.getText())) {
            Toast.makeText(getActivity(), eltator_again_new_psd.getHint(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Both values are trimmed before comparing, so "abc " and "abc" match and "abc" is what
        // gets sent. The variable is final so the callback below can reuse it for the login.
        final String pwd = eltator_new_psd.getText().toString().trim();
        if (!pwd.equals(eltator_again_new_psd.getText().toString().trim())) {
            Toast.makeText(getActivity(), "两次密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("getpwd_set")
                .isShowprogressDia(true, mContext, "正在设置密码...")
                .addParams("uname", account)
                .addParams("sessionid", sessionid)
                .addParams("pwd", pwd)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        // On failure only a toast is shown; the dialog stays open with the typed
                        // values for another try.
                        ToastUtils.toastShow(getActivity(), msg);
                    }

                    @Override
                    protected void onNext(BaseData baseData) {
                        // The callback runs before dismiss. The automatic login that follows uses
                        // the trimmed password, the same account and the global app id.
                        ToastUtils.toastShow(getActivity(), "密码设置成功");
                        if (changePsdCallBack != null) {
                            changePsdCallBack.changePsdSucceed();
                        }
                        dismiss();
                        // 用新密码登录
                        TwControlCenter.getInstance().autoLogin(mContext, account, pwd, false, TwBaseInfo.gAppId);
                    }
                });
    }
}
