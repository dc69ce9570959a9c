/*
 * Builds a modal loading dialog in code, showing a spinner above a message on a rounded,
 * translucent black panel. A static reference keeps at most one such dialog on screen. Every show
 * dismisses the previous dialog first, and cancelDialogForLoading dismisses it and clears the
 * reference, so callers anywhere can pair the two calls.
 */
package com.eltator.gamesdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltator.gamesdk.utils.DisplayUtil;

/**
 * 加载中弹框（同一时间只有一个）
 */
public class TwLoadingDialog {

    /**
     * The dialog now on screen; null when none is shown or when the last show failed.
     */
    private static Dialog mLoadingDialog;

    public static Dialog showDialogForLoading(Context context, String msg, boolean cancelable) {
        // Runs before the early return, so even a null or finishing context leaves no earlier
        // loader on screen.
        cancelDialogForLoading();
        // A finishing Activity cannot host a new window, so nothing is shown and null is returned.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        try {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            int padding = DisplayUtil.dip2px(context, 16);
            layout.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            // An alpha of 0xCC is 204 of 255, which makes the black about 80% opaque.
            background.setColor(0xCC000000);
            background.setCornerRadius(DisplayUtil.dip2px(context, 8));
            layout.setBackground(background);
            layout.addView(new ProgressBar(context));
            TextView textView = new TextView(context);
            textView.setText(msg);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(0, DisplayUtil.dip2px(context, 8), 0, 0);
            layout.addView(textView);

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                // The transparent window background lets the rounded GradientDrawable corners show
                // instead of the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Set only after show() succeeds. If building or showing throws, the field is still
            // null from the cancel at the top, so null is returned.
            mLoadingDialog = dialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mLoadingDialog;
    }

    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null) {
            try {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when dismiss throws, so a dismiss that failed is never tried again on
            // this reference.
            mLoadingDialog = null;
        }
    }
}
