package com.eltator.gamesdk.dialog;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * Dialog showing one URL in a WebView under a title bar with a close button. The URL and title
 * come from the constructor and are kept in the arguments, so a re-created dialog shows them too.
 */
public class TwCommomWebViewDialog extends BaseDialogFragment implements View.OnClickListener {
    private WebView eltator_dialog_webview;
    private String url, title;
    private ImageView eltator_iv_close_dia;
    private TextView eltator_tv_top_title;

    public TwCommomWebViewDialog() {
    }

    public TwCommomWebViewDialog(String url, String title) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        setArguments(args);
    }


    @Override
    public String getLayoutId() {
        return "eltator_dialog_commom_webview";
    }

    @Override
    public void initView(View view) {
        url = getArguments().getString("url");
        title = getArguments().getString("title");
        eltator_dialog_webview = view.findViewById(TwUtils.addRInfo("id", "eltator_dialog_webview"));
        eltator_tv_top_title = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        eltator_dialog_webview.loadUrl(url);
        eltator_tv_top_title.setText(title);

        // When the channel is not "1" or "68" and ChannelControlManager.isEltator() is false, the
        // title bar drawable is replaced by a flat opaque color.
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            eltator_tv_top_title.setBackground(null);
            eltator_tv_top_title.setBackgroundColor(0xff3389ec);
        }
        eltator_iv_close_dia = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (eltator_iv_close_dia == v) {
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eltator_dialog_webview != null) {
            eltator_dialog_webview.destroy();
        }
        eltator_dialog_webview=null;
    }
}
