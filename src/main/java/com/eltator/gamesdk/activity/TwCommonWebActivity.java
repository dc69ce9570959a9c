/*
 * Shows a page from the launching Intent in a WebView with a title bar and close button. onCreate
 * applies the stored orientation and turns on JavaScript and DOM storage. It installs a client
 * that keeps http and https pages in the view and hands every other scheme to the system. It then
 * checks the extras, reports the action code, optionally shows the loading dialog, and loads the
 * page. onPageFinished closes that dialog and copies the page title into the bar; back first walks
 * the page history, and onDestroy closes the dialog and destroys the view.
 */
package com.eltator.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.logreport.LogReportUtils;
import com.eltator.mobile.eventbus.LiveChatEvent;

import de.greenrobot.event.EventBus;

/**
 * SDK 的网页页面。extras："url" 地址；"action" 页面打点编号；"directLoad" 为 true 时直接加载，不显示加载框
 */
public class TwCommonWebActivity extends Activity {

    /** 在线客服页面的打点编号 */
    public static final String ACTION_ONLINE_SERVICE = "620";

    private WebView eltator_web_view;
    private TextView eltator_tv_web_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 为未设置，沿用清单里的方向
        if (TwBaseInfo.screenOrientation > 0) {
            setRequestedOrientation(TwBaseInfo.screenOrientation);
        }
        setContentView(TwUtils.addRInfo("layout", "eltator_activity_common_web"));
        eltator_tv_web_title = findViewById(TwUtils.addRInfo("id", "eltator_tv_web_title"));
        findViewById(TwUtils.addRInfo("id", "eltator_tv_web_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        eltator_web_view = findViewById(TwUtils.addRInfo("id", "eltator_web_view"));
        // Script and DOM storage stay enabled for every page this view loads, including pages
        // reached through links.
        eltator_web_view.getSettings().setJavaScriptEnabled(true);
        eltator_web_view.getSettings().setDomStorageEnabled(true);
        eltator_web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load web links itself, so they stay in this
                // view and add to the history that onBackPressed walks.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // 其他协议（如 tel:、mqqwpa:）交给系统打开
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Log.e("eltator", "open " + url + ":" + e.getMessage());
                }
                // Returning true stops the WebView from loading the scheme even when no app can
                // open it; that failure is only logged.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished load, including pages opened from links, so the dialog
                // closes after the first one; an empty title keeps whatever the bar already shows.
                TwLoadingDialog.cancelDialogForLoading();
                if (!TextUtils.isEmpty(view.getTitle())) {
                    eltator_tv_web_title.setText(view.getTitle());
                }
            }
        });

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String action = intent.getStringExtra("action");
        // A missing or empty url ends the activity before any report or dialog, so that action
        // code is not counted.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.toastShow(this, "页面地址为空");
            finish();
            return;
        }
        if (!TextUtils.isEmpty(action)) {
            // Reported each time onCreate runs, so a recreated activity reports the same action
            // again.
            LogReportUtils.getDefault().onIntervalReport(action);
            if (ACTION_ONLINE_SERVICE.equals(action)) {
                // 打开在线客服即已读，隐藏未读标记
                EventBus.getDefault().post(new LiveChatEvent());
            }
        }
        // The dialog closes in onPageFinished or, if no page ever finishes, in onDestroy.
        if (!intent.getBooleanExtra("directLoad", false)) {
            TwLoadingDialog.showDialogForLoading(this, "加载中...", true);
        }
        eltator_web_view.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (eltator_web_view != null && eltator_web_view.canGoBack()) {
            eltator_web_view.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog here covers leaving before any page finished loading.
        TwLoadingDialog.cancelDialogForLoading();
        if (eltator_web_view != null) {
            // The field is cleared after destroy so the null check in onBackPressed skips the
            // released view.
            eltator_web_view.destroy();
            eltator_web_view = null;
        }
        super.onDestroy();
    }
}
