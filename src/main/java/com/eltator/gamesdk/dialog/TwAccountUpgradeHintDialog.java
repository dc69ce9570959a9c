/*
 * Tells the player that no account upgrade is needed; the only button closes the dialog.
 * setEnterType must be called before the view is created, because initView reads enterType once to
 * choose the message.
 */
package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * 账号升级提示：已绑定手机（101）或已是正式账号，无需升级。
 */
public class TwAccountUpgradeHintDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Defaults to 0, which keeps the layout's own text.
     */
    private int enterType;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_account_upgrade_hint";
    }

    @Override
    public void initView(View view) {
        TextView eltator_tv_dialog_content = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_content"));
        if (enterType == 101) { // 已绑定手机；其他情况用布局里的文字
            eltator_tv_dialog_content.setText("您的账号已绑定手机，已是正式账号，无需升级");
        }
        view.findViewById(TwUtils.addRInfo("id", "eltator_btn_confirm")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void setEnterType(int enterType) {
        this.enterType = enterType;
    }
}
