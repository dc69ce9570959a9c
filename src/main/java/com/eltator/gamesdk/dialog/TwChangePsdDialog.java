/*
 * Changes the logged-in user's password and then asks the user to log in again. initView wires the
 * close icon and submit button, recolors for some channels, reports "280" and makes the dialog
 * non-cancelable. On submit, the three fields are checked in order and event "290" is reported.
 * The new password must equal the confirmation. A debounced request then sends the old and new
 * passwords with the session uname and token. On success, the code stores false under
 * "isautologin" and opens a logout dialog. Its logOut callback posts an AccountChangeEvent and
 * only then closes this dialog.
 */
package com.eltator.gamesdk.dialog;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.dialog.callback.LogOutListern;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomEditText;
import com.eltator.logreport.LogReportUtils;
import com.eltator.mobile.eventbus.AccountChangeEvent;
import de.greenrobot.event.EventBus;

public class TwChangePsdDialog extends BaseDialogFragment implements View.OnClickListener {

    private CustomEditText eltator_old_psd;
    private CustomEditText eltator_new_psd;
    private CustomEditText eltator_again_new_psd;
    private ImageView eltator_iv_close_dia;
    private Button eltator_btn_login_account;
    private TextView eltator_tv_top_title;

    private void initListern() {
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_changepsd";
    }

    @Override
    public void initView(View mView) {
        eltator_old_psd = mView.findViewById(TwUtils.addRInfo("id", "eltator_old_psd"));
        eltator_new_psd = mView.findViewById(TwUtils.addRInfo("id", "eltator_new_psd"));
        eltator_again_new_psd = mView.findViewById(TwUtils.addRInfo("id", "eltator_again_new_psd"));
        eltator_iv_close_dia = mView.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_btn_login_account = mView.findViewById(TwUtils.addRInfo("id", "eltator_btn_login_account"));
        eltator_btn_login_account.setOnClickListener(this);

        eltator_tv_top_title = mView.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));

        // Channels other than "1", "68" and the Eltator channel get the blue title bar and submit
        // button.
        if (!TwBaseInfo.gChannelId.equals("1")
                && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            // Below JELLY_BEAN the code falls back to a transparent color. Either way the next
            // line leaves the title blue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                eltator_tv_top_title.setBackground(null);
            } else {
                eltator_tv_top_title.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
            eltator_tv_top_title.setBackgroundColor(0xff3389ec);
            eltator_btn_login_account.setBackgroundColor(0xff3389ec);
        }
        initListern();
        addViewInflateFinishReport(mView, new String[]{"280"});
        // Not cancelable, so the close icon and the logout callback are the only ways this dialog
        // closes.
        setCancelable(false);

    }

    @Override
    public void onClick(View v) {
        // Holds the text of whichever single toast this click shows.
        CharSequence message = "";
        if (v == eltator_btn_login_account) {
            // Fields are checked old, new, confirm in that order, and only the first empty one's
            // hint is toasted per click.
            if (TextUtils.isEmpty(eltator_old_psd.getText())) {
                message = eltator_old_psd.getHint();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(eltator_new_psd.getText())) {
                message = eltator_new_psd.getHint();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(eltator_again_new_psd.getText())) {
                message = eltator_again_new_psd.getHint();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                return;
            }
            // Event "290" is reported once all three fields are filled, before the match check, so
            // a mismatch is still counted.
            LogReportUtils.getDefault().onIntervalReport("290");
            final String old_pwd = eltator_old_psd.getText().toString().trim();
            // Values are trimmed before comparing, so a new password "abc " and a confirmation
            // "abc" count as equal.
            final String new_pwd = eltator_new_psd.getText().toString().trim();
            String again_new_pwd = eltator_again_new_psd.getText().toString().trim();
            if (new_pwd.equals(again_new_pwd)) {
                // A repeat tap that Util.isFastDoubleClick flags within the 300L window is
                // dropped, so a quick double tap sends one request.
                if (Util.isFastDoubleClick(300L)) {
                    return;
                }
                // Posts action password with uname, the old password, the new password and the
                // user token, under a progress dialog.
                TwHttpUtils.getInstance().postBASE_URL()
                        .addDo("password")
                        .isShowprogressDia(true, getActivity(), "密码修改中...")
                        .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                        .addParams("pwd", old_pwd)
                        .addParams("newpwd", new_pwd)
                        .addParams("phpsessid", TWSDK.getInstance().getUser().getToken())
                        .build()
                        .execute(new Callback<BaseData>(BaseData.class) {
                            @Override
                            protected void onError(int errCode, String msg) {
                                ToastUtils.toastShow(TwChangePsdDialog.this.getActivity(), msg);
                            }

                            @Override
                            protected void onNext(BaseData baseData) {
                                ToastUtils.toastShow(TwChangePsdDialog.this.getActivity(), "修改密码成功");
                                // Auto-login is stored as false before the re-login prompt
                                // appears.
                                SPUtils.put(mContext, "isautologin", false);
                                initLoginOut();
                            }
                        });
            } else {
                // A mismatch only toasts, and no request is sent.
                message = "您两次输入的密码不一致!";
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        } else if (eltator_iv_close_dia == v) {
            dismiss();
        }
    }

    /**
     * 修改密码之后回到登陆界面
     */
    private void initLoginOut() {
        // This dialog stays open under the logout dialog until its logOut callback runs.
        TwLogoutAfterUpdataAccountDialog dialog = new TwLogoutAfterUpdataAccountDialog();
        dialog.setLogOutListern(new LogOutListern() {
            @Override
            public void logOut() {
                //发送事件
                AccountChangeEvent accountChangeEvent = new AccountChangeEvent(TwBaseInfo.gSessionObj.getUname());
                // The event carries the session uname as read when logOut fires.
                EventBus.getDefault().post(accountChangeEvent);
                // Dismissed only after the event is posted.
                dismiss();
            }
        });
        dialog.setBackLoginNotifyText("密码修改成功!\n为了账号的安全,请使用新密码重新登录!");
        dialog.show(getFragmentManager(), "TwLogoutAfterUpdataAccountDialog");
    }
}
