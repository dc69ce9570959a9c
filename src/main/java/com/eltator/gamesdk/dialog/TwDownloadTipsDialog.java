/*
 * Shows a download notice whose single confirm button closes it.
 */
package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

public class TwDownloadTipsDialog extends BaseDialogFragment {
    private TextView     eltator_tv_confirm;
    @Override
    public String getLayoutId() {
        return "eltator_dialog_download_tips";
    }

    @Override
    public void initView(View view) {
       eltator_tv_confirm= view.findViewById(TwUtils.addRInfo("id", "eltator_tv_confirm"));
        eltator_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state-loss variant lets the close go through after the host's state is
                // saved, where plain dismiss() would throw.
                dismissAllowingStateLoss();
            }
        });

    }
}
