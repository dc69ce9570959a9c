/*
 * Exit confirmation dialog with cancel and confirm buttons that share one click handler. Any click
 * closes the dialog first, and only the confirm button then calls the TwExitListener given to the
 * constructor. With the no-argument constructor there is no listener, so both buttons only close
 * the dialog.
 */
package com.eltator.gamesdk.fragmentdialog;

import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 退出确认框：点"退出"通知 TwExitListener，点"取消"只关闭
 */
public class TwExitDiglogFragment extends BaseDialogFragment implements View.OnClickListener {

    private TwExitListener twExitListener;
    private TextView eltator_tv_exit_cancel, eltator_tv_exit_confirm;

    public TwExitDiglogFragment() {
    }

    public TwExitDiglogFragment(TwExitListener twExitListener) {
        this.twExitListener = twExitListener;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_exit";
    }

    @Override
    public void initView(View view) {
        eltator_tv_exit_cancel = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_exit_cancel"));
        eltator_tv_exit_confirm = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_exit_confirm"));
        eltator_tv_exit_cancel.setOnClickListener(this);
        eltator_tv_exit_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Allowing state loss lets a click close the dialog even after the activity has saved its
        // state. Closing happens before onExit, so the listener runs with the dialog already
        // dismissed.
        dismissAllowingStateLoss();
        if (v == eltator_tv_exit_confirm && twExitListener != null) {
            twExitListener.onExit();
        }
    }

    public interface TwExitListener {
        void onExit();
    }
}
