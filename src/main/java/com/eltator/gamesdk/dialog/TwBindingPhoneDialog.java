/*
 * Binds a phone number to the logged-in account in two steps: request an SMS code, then submit it.
 * initView wires the close icon, code button and bind button, recolors for some channels, reports
 * event "310" and makes the dialog non-cancelable. onClick checks the needed fields, toasts the
 * empty field's hint, reports an event and calls getPhoneCode or bindPhone. Both requests need a
 * current TWSDK user. They send the session uname and the user token as phpsessid, and a progress
 * dialog shows while each runs. A sent code starts the button countdown. A successful bind
 * dismisses the dialog, notifies the optional listener and runs the bind-phone switch manager.
 */
package com.eltator.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.bindphone.BindPhoneSwitchManager;
import com.eltator.gamesdk.callback.BindPhoneListern;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import com.eltator.gamesdk.widget.CustomEditText;
import com.eltator.logreport.LogReportUtils;

/****
 * 绑定手机弹框
 */

public class TwBindingPhoneDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView eltator_iv_close_dia;
    private CustomEditText eltator_account_phone;
    private CustomEditText eltator_et_input_code;
    /**
     * Its countdown starts only after the server confirms the code was sent.
     */
    private CountDownTimerButton eltator_btn_get_code;
    private Button eltator_btn_bind_phone;
    private TextView eltator_tv_top_title;
    /**
     * Optional; it stays null unless setBindPhoneListern is called, and success checks for null
     * before use.
     */
    private BindPhoneListern bindPhoneListern;


    @Override
    public String getLayoutId() {
        return "eltator_dialog_binding_phone";
    }

    @Override
    public void initView(View mView) {
        eltator_iv_close_dia = mView.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_account_phone = mView.findViewById(TwUtils.addRInfo("id", "eltator_account_phone"));
        eltator_et_input_code = mView.findViewById(TwUtils.addRInfo("id", "eltator_et_input_code"));
        eltator_btn_get_code = mView.findViewById(TwUtils.addRInfo("id", "eltator_btn_get_code"));
        eltator_btn_get_code.setOnClickListener(this);
        eltator_btn_bind_phone = mView.findViewById(TwUtils.addRInfo("id", "eltator_btn_bind_phone"));
        eltator_btn_bind_phone.setOnClickListener(this);
        eltator_tv_top_title = mView.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));


        // Channels other than "1", "68" and the Eltator channel get the blue title, bind button and
        // code button text.
        if (!TwBaseInfo.gChannelId.equals("1")
                && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            // Channels that pass the test end with a blue title bar, a blue bind button and blue
            // code-button text.
            eltator_tv_top_title.setBackground(null);
            eltator_tv_top_title.setBackgroundColor(0xff3389ec);
            eltator_btn_bind_phone.setBackgroundColor(0xff3389ec);
            eltator_btn_get_code.setTextColor(0xff3389ec);
        }
        addViewInflateFinishReport(mView, new String[]{"310"});
        // Back press and outside touches no longer close it, so only the close icon or a
        // successful bind dismisses it.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == eltator_btn_get_code) {
            // An empty phone field shows its own hint as the toast, and no request is made.
            if (TextUtils.isEmpty(eltator_account_phone.getText())) {
                Toast.makeText(getActivity(), eltator_account_phone.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            // Event "320" is reported before the request, so it is counted even when the request
            // later fails.
            LogReportUtils.getDefault().onIntervalReport("320");
            //获取验证码
            getPhoneCode();

        } else if (v == eltator_btn_bind_phone) {
            if (TextUtils.isEmpty(eltator_account_phone.getText())) {
                Toast.makeText(getActivity(), eltator_account_phone.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            // Binding needs both the phone and the code to be filled; the first empty one has its
            // hint toasted.
            if (TextUtils.isEmpty(eltator_et_input_code.getText())) {
                Toast.makeText(getActivity(), eltator_et_input_code.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }

            // Event "330" is reported before bindPhone runs its own login check.
            LogReportUtils.getDefault().onIntervalReport("330");
            //绑定手机号
            bindPhone();
        } else if (v == eltator_iv_close_dia) {
            dismiss();
        }
    }

    /****
     * 获取验证码
     */
    private void getPhoneCode() {
        // With no current user, the user is asked to log in again and nothing is sent.
        if (TWSDK.getInstance().getUser() == null) {
            ToastUtils.toastShow(getActivity(), "请重新登录后尝试");
            return;
        }
        // Posts action bind_phone_code with uname, the trimmed phone number and the user token.
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("bind_phone_code")
                .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .isShowprogressDia(true, mContext, "正在获取验证码...")
                .addParams("phone", eltator_account_phone.getText().toString().trim())
                .addParams("phpsessid", TWSDK.getInstance().getUser().getToken())
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int errCode, String msg) {
                        ToastUtils.toastShow(TwBindingPhoneDialog.this.getActivity(), msg);
                    }

                    @Override
                    protected void onNext(BaseData baseData) {
                        ToastUtils.toastShow(TwBindingPhoneDialog.this.getActivity(), "验证码已发送");
                        // Starting the countdown only on success leaves the button usable again
                        // right away after an error.
                        eltator_btn_get_code.startTimer();
                    }

                });
    }

    /***
     * 绑定手机号
     */
    private void bindPhone() {
        if (TWSDK.getInstance().getUser() == null) {
            ToastUtils.toastShow(getActivity(), "请重新登录后尝试");
            return;
        }
        // Posts action bind_phone with uname, the trimmed code and the user token.
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("bind_phone")
                .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .isShowprogressDia(true, mContext, "正在绑定手机...")
                .addParams("code", eltator_et_input_code.getText().toString().trim())
                .addParams("phpsessid", TWSDK.getInstance().getUser().getToken())
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int errCode, String msg) {
                        ToastUtils.toastShow(TwBindingPhoneDialog.this.getActivity(), msg);
                    }

                    @Override
                    protected void onNext(BaseData baseData) {
                        ToastUtils.toastShow(TwBindingPhoneDialog.this.getActivity(), "手机绑定成功");
                        // Dismisses first, then reports code 200 to the listener, then calls
                        // initBindPhoneSwitch with the activity and 4.
                        dismiss();
                        if (bindPhoneListern != null) {
                            bindPhoneListern.bindPhone(200, "手机绑定成功");
                        }
                        //防沉迷开关调用
                        BindPhoneSwitchManager.getDefault().initBindPhoneSwitch(TwBindingPhoneDialog.this.getActivity(), 4);

                    }
                });
    }

    /**
     * 设置绑定手机回调
     * @param bindPhoneListern
     */
    public void setBindPhoneListern(BindPhoneListern bindPhoneListern) {
        // Replaces any earlier listener; passing null turns notification off.
        this.bindPhoneListern = bindPhoneListern;
    }

}
