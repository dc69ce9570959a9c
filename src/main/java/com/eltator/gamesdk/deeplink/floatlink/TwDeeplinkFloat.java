/*
 * Keeps at most one small popup at the top-left of an activity's window, 80 dp below the top edge.
 * The lazily created singleton owns the PopupWindow. createFloat inflates and shows it unless one
 * is already showing, and its button removes the popup and sends the task to the back.
 * destroyLinkFloat dismisses and forgets the popup, and isShowing reports whether the stored popup
 * is on screen.
 */
package com.eltator.gamesdk.deeplink.floatlink;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.eltator.gamesdk.utils.DisplayUtil;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * deeplink 拉起游戏后显示的"返回"小浮窗，点击回到来源应用
 */
public class TwDeeplinkFloat {

    private static TwDeeplinkFloat instance;
    private PopupWindow popupWindow;

    public static TwDeeplinkFloat getInstance() {
        if (instance == null) {
            instance = new TwDeeplinkFloat();
        }
        return instance;
    }

    public void createFloat(final Activity activity) {
        // A finishing activity cannot host a new window, and the isShowing check keeps a second
        // popup from replacing the visible one.
        if (activity == null || activity.isFinishing() || isShowing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(TwUtils.addRInfo("layout", "eltator_deeplink_float"), null, false);
        view.findViewById(TwUtils.addRInfo("id", "eltator_tv_deeplink_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyLinkFloat();
                // moveTaskToBack(true) moves the whole task back even when this activity is not
                // its root, so the previous app comes forward.
                activity.moveTaskToBack(true);
            }
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        try {
            // If showing throws, for example because the decor view is not yet attached, the popup
            // is stored but not shown; isShowing then returns false, so a later createFloat can
            // try again.
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, 0, DisplayUtil.dip2px(activity, 80));
        } catch (Exception e) {
            Log.e("eltator", "createFloat:" + e.getMessage());
        }
    }

    public void destroyLinkFloat() {
        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                Log.e("eltator", "destroyLinkFloat:" + e.getMessage());
            }
            // Cleared even when dismiss threw, so isShowing reports false afterwards.
            popupWindow = null;
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
}
