/*
 * Lets a player turn the current account into one with a chosen name and password. initView binds
 * the two inputs, the submit button and the close icon, all routed to one onClick. onClick
 * requires both fields. It then sends account_upgrade with the user token and session uid under a
 * progress dialog. Success clears TwBaseInfo.isHaveAccountUpgrade, closes the dialog and posts an
 * AccountUpgradeEvent.
 */
package com.eltator.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.mobile.eventbus.AccountUpgradeEvent;
import de.greenrobot.event.EventBus;

/**
 * 游客账号升级：设置新账号和密码（account_upgrade），成功后发 AccountUpgradeEvent。
 */
public class TwAccountUpgradeDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText eltator_et_upgrade_account;
    private EditText eltator_et_upgrade_psd;
    private Button eltator_btn_upgrade;
    private View eltator_iv_close_dia;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_account_upgrade";
    }

    @Override
    public void initView(View view) {
        eltator_et_upgrade_account = view.findViewById(TwUtils.addRInfo("id", "eltator_et_upgrade_account"));
        eltator_et_upgrade_psd = view.findViewById(TwUtils.addRInfo("id", "eltator_et_upgrade_psd"));
        eltator_btn_upgrade = view.findViewById(TwUtils.addRInfo("id", "eltator_btn_upgrade"));
        eltator_btn_upgrade.setOnClickListener(this);
        eltator_iv_close_dia = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        // Back presses and outside taps are ignored, so the player leaves only through the close
        // icon or a successful upgrade.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Both clickable views share this handler, and any view other than the close icon is
        // treated as submit.
        if (v == eltator_iv_close_dia) {
            dismiss();
            return;
        }
        // Each empty field is reported by toasting its own hint, and the account is checked first,
        // so with both empty only the account hint shows.
        if (TextUtils.isEmpty(eltator_et_upgrade_account.getText())) {
            Toast.makeText(getActivity(), eltator_et_upgrade_account.getHint(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(eltator_et_upgrade_psd.getText())) {
            Toast.makeText(getActivity(), eltator_et_upgrade_psd.getHint(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The token and session uid are read at click time, and both text values are trimmed
        // before they are sent.
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("account_upgrade")
                .isShowprogressDia(true, mContext, "账号升级中...")
                .addParams("phpsessid", TWSDK.getInstance().getUser().getToken())
                .addParams("uid", TwBaseInfo.gSessionObj.getUid())
                .addParams("uname", eltator_et_upgrade_account.getText().toString().trim())
                .addParams("pwd", eltator_et_upgrade_psd.getText().toString().trim())
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        // On failure the server message is toasted and the dialog stays open for
                        // another try.
                        ToastUtils.toastShow(getActivity(), msg);
                    }

                    @Override
                    protected void onNext(BaseData baseData) {
                        ToastUtils.toastShow(getActivity(), "账号升级成功");
                        // 已是正式账号，不再显示升级入口
                        TwBaseInfo.isHaveAccountUpgrade = 0;
                        dismiss();
                        // The flag is set to 0 before the event is posted, so any listener that
                        // reads it already sees the new value.
                        EventBus.getDefault().post(new AccountUpgradeEvent());
                    }
                });
    }
}
