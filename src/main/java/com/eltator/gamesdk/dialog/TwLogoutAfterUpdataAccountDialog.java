/*
 * Forces a re-login after account details change: the dialog cannot be cancelled and its single
 * button ends the session. Before showing it, a caller may set replacement text, which initView
 * applies only if non-empty, and a LogOutListern. On click the listener is told, or, when there is
 * none, an AccountChangeEvent with the current session name is posted. The SDK logout then runs
 * and the dialog closes.
 */
package com.eltator.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.dialog.callback.LogOutListern;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.mobile.eventbus.AccountChangeEvent;
import de.greenrobot.event.EventBus;

/**
 * 账号信息修改后的重新登录提示：确认后退出登录。
 */
public class TwLogoutAfterUpdataAccountDialog extends BaseDialogFragment implements View.OnClickListener {

    private String backLoginNotifyText;
    private LogOutListern logOutListern;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_logout_after_update";
    }

    @Override
    public void initView(View view) {
        TextView eltator_tv_dialog_content = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_content"));
        if (!TextUtils.isEmpty(backLoginNotifyText)) {
            eltator_tv_dialog_content.setText(backLoginNotifyText);
        }
        view.findViewById(TwUtils.addRInfo("id", "eltator_btn_back_login")).setOnClickListener(this);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // 监听方先收到（它还要读当前会话并自己发 AccountChangeEvent），再退出登录
        if (logOutListern != null) {
            logOutListern.logOut();
        } else {
            // With no session, an empty name is sent instead of failing.
            EventBus.getDefault().post(new AccountChangeEvent(TwBaseInfo.gSessionObj != null ? TwBaseInfo.gSessionObj.getUname() : ""));
        }
        TwConnectSDK.getInstance().sdkLogout(getActivity());
        dismiss();
    }

    public void setBackLoginNotifyText(String backLoginNotifyText) {
        this.backLoginNotifyText = backLoginNotifyText;
    }

    public void setLogOutListern(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }
}
