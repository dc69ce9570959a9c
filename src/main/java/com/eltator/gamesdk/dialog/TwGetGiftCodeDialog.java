/*
 * Shows a gift code passed to the constructor and lets the user copy it to the clipboard. The code
 * travels through the fragment arguments and is read back in initView, which also wires the copy
 * button and the close icon. Copying shows a toast and dismisses. For channels other than "1" and
 * "68" that are not isEltator(), the title bar and copy button are restyled in flat blue.
 */
package com.eltator.gamesdk.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

public class TwGetGiftCodeDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView eltator_iv_close_dia;
    private TextView eltator_tv_giftcode;
    private Button eltator_getgiftcode_copy;
    private String code;
    private TextView eltator_tv_top_title;

    /**
     * A public no-argument constructor lets the framework re-create the fragment, and the saved
     * arguments come back with it.
     */
    public TwGetGiftCodeDialog() {
    }

    /**
     * Stores the code in the arguments bundle instead of a field, since the bundle outlives the
     * instance.
     */
    public TwGetGiftCodeDialog(String code) {
        Bundle args = new Bundle();
        args.putString("code", code);
        setArguments(args);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_getgift_code";
    }

    @Override
    public void initView(View view) {
        eltator_iv_close_dia = view.findViewById(TwUtils.addRInfo("id","eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_tv_giftcode = view.findViewById(TwUtils.addRInfo("id","eltator_tv_giftcode"));
        // The code comes from the constructor, kept in the arguments so a re-created dialog shows
        // it too.
        code = getArguments().getString("code");
        eltator_tv_giftcode.setText(code);
        eltator_getgiftcode_copy = view.findViewById(TwUtils.addRInfo("id","eltator_getgiftcode_copy"));
        eltator_getgiftcode_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("eltator_getgiftcode_copy","code=" + code);
                // Puts the code on the clipboard as plain text, confirms with a toast and closes
                // the dialog.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("kkk", code);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(),"复制成功！",Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });

        eltator_tv_top_title = view.findViewById(TwUtils.addRInfo("id","eltator_tv_top_title"));
        if(!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()){
            eltator_tv_top_title.setBackground(null);
            eltator_tv_top_title.setBackgroundColor(Color.parseColor("#3389EC"));
            eltator_getgiftcode_copy.setBackgroundColor(Color.parseColor("#3389EC"));
        }
    }

    /**
     * Only the close icon uses this listener, since the copy button has its own, so any click that
     * reaches here closes the dialog.
     */
    @Override
    public void onClick(View view) {
        dismiss();
    }

}
