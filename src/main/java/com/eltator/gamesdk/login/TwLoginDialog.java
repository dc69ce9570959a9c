/*
 * Hosts the login dialog and shows it at most once per activity under a fixed fragment tag.
 * showLogin and closeLogin look the dialog up by that tag, so callers never hold a reference to
 * it. getLayoutId picks the outer frame from the channel id and the connect mode, and initView
 * always puts the account login view inside it.
 */
package com.eltator.gamesdk.login;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.eltator.gamesdk.dialog.BaseDialogFragment;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 登录框：外框按接入模式 / 渠道选择（TwLoginBaseView、_qudao、_tencent），内容为账号登录页
 */
public class TwLoginDialog extends BaseDialogFragment {

    private static final String TAG = "twLoginDialog";

    /**
     * 打开登录框（已打开时不重复）
     */
    public static void showLogin(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        // A fragment already under this tag means the dialog is showing or about to show, so a
        // second call does nothing.
        if (fm.findFragmentByTag(TAG) != null) {
            return;
        }
        new TwLoginDialog().show(fm, TAG);
        // Runs the show transaction right away, so the tag lookup above already finds this dialog
        // if showLogin is called again at once.
        fm.executePendingTransactions();
    }

    /**
     * 登录成功后关闭登录框
     */
    public static void closeLogin(Activity activity) {
        if (activity == null) {
            return;
        }
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(TAG);
        // Dismissing with state loss allowed lets a login result that arrives after
        // onSaveInstanceState still close the dialog. If no dialog is found, nothing happens.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    @Override
    public String getLayoutId() {
        // Channel ids "56" and "122" always get the tencent frame, whatever the connect mode.
        // Otherwise mode 1 gives the plain frame and any other mode gives the _qudao frame.
        if ("56".equals(TwBaseInfo.gChannelId) || "122".equals(TwBaseInfo.gChannelId)) {
            return "eltator_dialog_login_tencent";
        }
        return ChannelControlManager.isEltator() ? "eltator_dialog_login" : "eltator_dialog_login_qudao";
    }

    @Override
    public void initView(View view) {
        setCancelable(false);
        ViewGroup content = view.findViewById(TwUtils.addRInfo("id", "eltator_login_content"));
        // Every frame holds the same content: a TwLoginByAccountView_qudao built on the hosting
        // activity.
        content.addView(new TwLoginByAccountView_qudao(getActivity()));
        addViewInflateFinishReport(view, new String[]{"100"});
    }
}
