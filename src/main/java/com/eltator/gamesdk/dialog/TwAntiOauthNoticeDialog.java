/*
 * Shows a notice dialog built from an AntiOauthContent and a message. Static show() creates the
 * fragment on the UI thread and passes both through its arguments, and initView reads them back to
 * label or hide each of four buttons and the close icon. onClick routes the buttons to four
 * actions: open TwAuthenticationDialog, log out, end the process, or dismiss. The public static
 * isShowing flag stops duplicate notices and also blocks TwAuthenticationDialog.show while the
 * notice is up. Between initView and onDestroy the dialog is registered on EventBus, so a
 * successful AntiOauthEvent (posted by TwAuthenticationDialog after a successful submit) closes
 * it.
 */
package com.eltator.gamesdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.mobile.eventbus.AntiOauthEvent;
import de.greenrobot.event.EventBus;

/**
 * @name：防沉迷通知弹框
 */
public class TwAntiOauthNoticeDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Bundle key for the serialized AntiOauthContent; initView reads it back to decide which
     * buttons appear.
     */
    private static final String ARG_ANTI_OAUTH_BUTTON = "ARG_ANTI_OAUTH_BUTTON";

    /**
     * Bundle key for the body text; an empty value keeps the layout's default text.
     */
    private static final String ARG_ANTI_OAUTH_MSG = "ARG_ANTI_OAUTH_MSG";

    private Button eltator_btn_authenticate, eltator_btn_authenticate_dismiss, eltator_btn_authenticate_logout, eltator_btn_authenticate_exit;
    private ImageView eltator_iv_close_dia;
    private TextView eltator_txt_authentication_content;
    private TextView eltator_tv_top_title;
    /**
     * Read by TwAuthenticationDialog.show as well, which does nothing while this is true.
     */
    public static boolean isShowing;
    /**
     * Assigned inside the argument check in initView, and stays null when the arguments lack
     * content.
     */
    private AntiOauthContent antiOauthContent;

    /**
     * 展示防沉迷通知弹框
     */
    public static void show(final Activity activity, final AntiOauthContent antiOauthContent, final String msg) {
        // Skips when the notice is already up; checked again on the UI thread, so calls made before
        // the first runnable runs show one notice. The flag is set only after show() returns
        // without throwing, and only onDismiss clears it, so a failed show leaves it false.
        if (activity!= null && !activity.isFinishing() && antiOauthContent != null && !isShowing) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isShowing) {
                        return;
                    }
                    try {
                        TwAntiOauthNoticeDialog twAntiOauthNoticeDialog = new TwAntiOauthNoticeDialog();
                        Bundle bundle = new Bundle();
                        // Passing data through arguments rather than fields lets the fragment
                        // manager restore it when the fragment is recreated.
                        bundle.putSerializable(ARG_ANTI_OAUTH_BUTTON, antiOauthContent);
                        bundle.putString(ARG_ANTI_OAUTH_MSG, msg);
                        twAntiOauthNoticeDialog.setArguments(bundle);
                        twAntiOauthNoticeDialog.show(activity.getFragmentManager(), "antiOauthNoticeDialog");
                        isShowing = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }


    @Override
    public String getLayoutId() {
        return "eltator_dialog_account_antioauthnotice";
    }

    @Override
    public void initView(View view) {
        // Back key and outside taps do not close the notice; only its own buttons, the close icon
        // or a success event dismiss it.
        setCancelable(false);
        // Registration here is paired with unregister in onDestroy; onEventMainThread only
        // receives events between the two.
        EventBus.getDefault().register(this);
        eltator_btn_authenticate = view.findViewById(TwUtils.addRInfo("id", "eltator_btn_authenticate"));
        eltator_btn_authenticate_dismiss = view.findViewById(TwUtils.addRInfo("id", "eltator_btn_authenticate_dismiss"));
        eltator_btn_authenticate_logout = view.findViewById(TwUtils.addRInfo("id", "eltator_btn_authenticate_logout"));
        eltator_btn_authenticate_exit = view.findViewById(TwUtils.addRInfo("id", "eltator_btn_authenticate_exit"));
        eltator_iv_close_dia = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_txt_authentication_content = view.findViewById(TwUtils.addRInfo("id", "eltator_txt_authentication_content"));
        eltator_tv_top_title = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));

        if (eltator_txt_authentication_content != null) {
            eltator_txt_authentication_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        // Listeners are attached to every button; the content checks below decide which ones stay
        // visible.
        eltator_btn_authenticate.setOnClickListener(this);
        eltator_btn_authenticate_logout.setOnClickListener(this);
        eltator_btn_authenticate_exit.setOnClickListener(this);
        eltator_btn_authenticate_dismiss.setOnClickListener(this);
        eltator_iv_close_dia.setOnClickListener(this);

        // Fills the shared channel id from manifest meta-data when nothing set it yet; a result of
        // 0 is replaced by 67, so the id becomes "67", which matches neither "1" nor "68" below.
        if (TextUtils.isEmpty(TwBaseInfo.gChannelId)) {
            int channelId = TWHttpUtils.getIntFromMateData(TWSDK.getInstance().getApplication(), "ELTATOR_CHANNELID");
            TwBaseInfo.gChannelId = Integer.toString(channelId == 0 ? 67 : channelId);
        }

        // Channels other than "1" and "68" that are not isEltator get the same ARGB int on the
        // title, the solid buttons and the text of the two outlined buttons.
        if (!"1".equals(TwBaseInfo.gChannelId) && !"68".equals(TwBaseInfo.gChannelId) && !ChannelControlManager.isEltator()) {
            if (eltator_tv_top_title != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    eltator_tv_top_title.setBackground(null);
                } else {
                    eltator_tv_top_title.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                eltator_tv_top_title.setBackgroundColor(0xff3389ec);
            }
            eltator_btn_authenticate.setBackgroundColor(0xff3389ec);
            eltator_btn_authenticate_exit.setBackgroundColor(0xff3389ec);

            eltator_btn_authenticate_dismiss.setTextColor(0xff3389ec);
            eltator_btn_authenticate_logout.setTextColor(0xff3389ec);
        }


        Bundle bundle = getArguments();
        // With no arguments or no content, every button keeps the visibility and text from the
        // layout.
        if (bundle != null && (antiOauthContent = (AntiOauthContent) bundle.getSerializable(ARG_ANTI_OAUTH_BUTTON)) != null) {
            String msg = bundle.getString(ARG_ANTI_OAUTH_MSG);
            if (!TextUtils.isEmpty(msg)) {
                eltator_txt_authentication_content.setText(msg);
            }

            // Each action is driven by one label: an empty label hides the matching button, a
            // non-empty one becomes its text.
            if (!TextUtils.isEmpty(antiOauthContent.getNameFcm())) {
                eltator_btn_authenticate.setText(antiOauthContent.getNameFcm());
            } else {
                eltator_btn_authenticate.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(antiOauthContent.getAppLogout())) {
                eltator_btn_authenticate_exit.setText(antiOauthContent.getAppLogout());
                eltator_btn_authenticate_exit.setVisibility(View.VISIBLE);
            } else {
                eltator_btn_authenticate_exit.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(antiOauthContent.getUserLogout())) {
                // When logout is the only action (no authenticate, app-logout or back label), it
                // is restyled with the rounded drawable and white text so the single remaining
                // button looks like a primary button.
                if (TextUtils.isEmpty(antiOauthContent.getNameFcm()) && TextUtils.isEmpty(antiOauthContent.getAppLogout()) && TextUtils.isEmpty(antiOauthContent.getUserBack())) {
                    Drawable drawable = mContext.getResources().getDrawable(TwUtils.addRInfo(mContext, "drawable", "eltator_shape_all_round"));
                    eltator_btn_authenticate_logout.setBackground(drawable);
                    eltator_btn_authenticate_logout.setTextColor(Color.WHITE);
                }
                eltator_btn_authenticate_logout.setVisibility(View.VISIBLE);
                eltator_btn_authenticate_logout.setText(antiOauthContent.getUserLogout());
            } else {
                eltator_btn_authenticate_logout.setVisibility(View.GONE);
            }
            // An empty back label hides both the dismiss button and the close icon, so the user
            // can leave only through the other visible actions or a success event.
            if (TextUtils.isEmpty(antiOauthContent.getUserBack())) {
                eltator_iv_close_dia.setVisibility(View.GONE);
                eltator_btn_authenticate_dismiss.setVisibility(View.GONE);
            } else {
                // Mirrors the logout case: a back label with no other action gets the rounded
                // drawable and white text.
                if (TextUtils.isEmpty(antiOauthContent.getNameFcm()) && TextUtils.isEmpty(antiOauthContent.getAppLogout()) && TextUtils.isEmpty(antiOauthContent.getUserLogout())) {
                    Drawable drawable = mContext.getResources().getDrawable(TwUtils.addRInfo(mContext, "drawable", "eltator_shape_all_round"));
                    eltator_btn_authenticate_dismiss.setBackground(drawable);
                    eltator_btn_authenticate_dismiss.setTextColor(Color.WHITE);
                }

                eltator_btn_authenticate_dismiss.setText(antiOauthContent.getUserBack());
            }

        }

        //页面展现上报
        addViewInflateFinishReport(view, new String[]{"130"});
    }

    @Override
    public void onClick(View v) {
        // The notice is not dismissed here; it stays behind the authentication dialog until that
        // dialog posts a successful AntiOauthEvent.
        if (v == eltator_btn_authenticate) {
            TwAuthenticationDialog dialog = new TwAuthenticationDialog();
            dialog.setReportAction("350");
            dialog.show(getFragmentManager(), "twAuthenticationDialog");
        } else if (v == eltator_btn_authenticate_logout) {
            // Logs out before dismissing, so the logout call still has the fragment's activity.
            TwAPI.getInstance().logout(getActivity());
            dismiss();
        } else if (v == eltator_btn_authenticate_exit) {
            // Dismisses first, then System.exit(0) ends the whole process.
            dismiss();
            System.exit(0);
        } else if (v == eltator_btn_authenticate_dismiss || v == eltator_iv_close_dia) {
            dismiss();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after the superclass teardown, matching the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the flag lets show() open a new notice and lets TwAuthenticationDialog.show
        // proceed again.
        isShowing = false;
    }

    /**
     * 关闭防沉迷通知弹框
     */
    public void onEventMainThread(AntiOauthEvent event) {
        // A null or unsuccessful event leaves the notice open.
        if (event != null && event.isSuccess()) {
            dismiss();
        }
    }

}
