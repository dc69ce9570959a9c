/*
 * Runs password recovery by phone. The user enters an account and phone number to request a code,
 * then enters the code to verify it, and a successful check opens TwSetPsdDialog to set the new
 * password. The code request returns a session id kept in sessionid, and both the check request
 * and the set-password dialog reuse it. The dialog can't be cancelled, so it closes through the
 * close icon or through the set-password callback.
 */
package com.eltator.gamesdk.dialog;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.gamesdk.dialog.callback.ChangePsdCallBack;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.CommenHttpResult;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import com.eltator.gamesdk.widget.CustomEditText;
import com.eltator.logreport.LogReportUtils;

public class TwForgetPsdDialog extends BaseDialogFragment implements View.OnClickListener {
    private CustomEditText eltator_input_account;
    private CustomEditText eltator_input_phone;
    private CustomEditText eltator_et_input_code;
    private CountDownTimerButton eltator_btn_get_code;
    private Button eltator_btn_bind_phone;
    private ImageView eltator_iv_close_dia;
    private TextView eltator_tv_top_title;

    /**
     * Session id returned by the code request. It is null until that request succeeds, and it is
     * sent as phpsessid in the check request.
     */
    private String sessionid;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_forget_psd";
    }

    @Override
    public void initView(View view) {
        eltator_input_account = view.findViewById(TwUtils.addRInfo("id", "eltator_input_account"));
        eltator_input_phone = view.findViewById(TwUtils.addRInfo("id", "eltator_input_phone"));
        eltator_et_input_code = view.findViewById(TwUtils.addRInfo("id", "eltator_et_input_code"));
        eltator_btn_get_code = view.findViewById(TwUtils.addRInfo("id", "eltator_btn_get_code"));
        eltator_btn_get_code.setOnClickListener(this);
        eltator_btn_bind_phone = view.findViewById(TwUtils.addRInfo("id", "eltator_btn_bind_phone"));
        eltator_btn_bind_phone.setOnClickListener(this);
        eltator_iv_close_dia = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_tv_top_title = view.findViewById(TwUtils.addRInfo("id","eltator_tv_top_title"));
        // Channels other than "1" and "68" that are not isEltator() get the flat blue styling. The
        // same condition appears in the other dialogs.
        if(!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()){
            eltator_tv_top_title.setBackground(null);
            eltator_tv_top_title.setBackgroundColor(Color.parseColor("#3389EC"));
            eltator_btn_bind_phone.setBackgroundColor(Color.parseColor("#3389EC"));
        }
        // With cancelling turned off, back presses and outside touches leave the dialog open.
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        // Account and phone must both be filled in. The first empty field is named in a toast and
        // no request is made. The values are trimmed before sending.
        if (eltator_btn_get_code == view) {
            if (TextUtils.isEmpty(eltator_input_account.getText())) {
                Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(eltator_input_phone.getText())) {
                Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            toGetCode(eltator_input_account.getText().toString().trim(), eltator_input_phone.getText().toString().trim());
        }

        // Verifying needs all three fields filled, checked in the order account, phone, code. Only
        // the first empty one is reported.
        if (eltator_btn_bind_phone == view) {
            if (TextUtils.isEmpty(eltator_input_account.getText())) {
                Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(eltator_input_phone.getText())) {
                Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(eltator_et_input_code.getText())) {
                Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            toChangePsd();
        }

        if (view == eltator_iv_close_dia) {
            this.dismiss();
        }
    }

    private void toGetCode(String username, String phone) {
        // Posts the getpwd_mobile_code action with a progress dialog. On failure the server's
        // message is shown as a toast.
        TwHttpUtils.getInstance().postBASE_URL().addDo("getpwd_mobile_code").addParams("uname", username).addParams("phone", phone).isShowprogressDia(true, mContext, "正在获取验证码...").build()
                .execute(new com.eltator.gamesdk.net.http.Callback<CommenHttpResult>(CommenHttpResult.class) {

                    @Override
                    protected void onError(int code, String msg) {
                        ToastUtils.toastShow(getActivity(), msg);
                    }

                    @Override
                    protected void onNext(CommenHttpResult commenHttpResult) {
                        Toast.makeText(getActivity(), "验证码发送成功", Toast.LENGTH_SHORT).show();
                        // The countdown starts only after a successful request, so a failed one
                        // leaves the button as it was.
                        eltator_btn_get_code.startTimer();
                        // Kept for the check request and for the set-password dialog.
                        sessionid = commenHttpResult.getSessionid();
                    }
                });
    }

    private void toChangePsd() {
        // Reports event "120" before the check request is sent, whatever its outcome.
        LogReportUtils.getDefault().onIntervalReport("120");
        TwHttpUtils.getInstance().postBASE_URL().addDo("getpwd_mobile_check").addParams("uname", eltator_input_account.getText().toString().trim())
                .addParams("code", eltator_et_input_code.getText().toString().trim())
                .addParams("phone", eltator_input_phone.getText().toString().trim())
                .addParams("phpsessid", sessionid)
                .isShowprogressDia(true, mContext).build()
                .execute(new com.eltator.gamesdk.net.http.Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        ToastUtils.toastShow(getActivity(), msg);
                    }

                    @Override
                    protected void onNext(BaseData baseData) {
                        // Only a successful check moves on to setting the new password. Errors
                        // stay in this dialog as a toast.
                        actChangePsd();
                    }
                });
    }

    private void actChangePsd() {
        // The set-password dialog gets the trimmed account and the same session id. Its success
        // callback dismisses this dialog once the new password is set.
        TwSetPsdDialog setPsdDialog = new TwSetPsdDialog(eltator_input_account.getText().toString().trim(), sessionid, new ChangePsdCallBack() {
            @Override
            public void changePsdSucceed() {
                dismiss();
            }
        });
        // Shown through the same fragment manager as this dialog, not as a child fragment.
        setPsdDialog.show(getFragmentManager(), "twSetPsdDialog");
    }

}
