/*
 * Shows a real-name verification notice either after login or before a payment, and leads the user
 * on to the verification dialog. The two static checks read the shared session in
 * TwBaseInfo.gSessionObj. The login check also reads the static isRegister flag. When the session
 * flags match, a check builds a new dialog, sets the pay flag if needed, and shows it. initView
 * looks up views by resource name, swaps in the payment text when the pay flag is set, recolors
 * for some channels and reports an inflate event. Each click dismisses the notice, and the
 * authenticate button first opens TwAuthenticationDialog.
 */
package com.eltator.gamesdk.dialog;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * @Description 实名提示 dialog
 */
public class TwAuthenticationNoticeDialog extends BaseDialogFragment implements
        View.OnClickListener {

    /**
     * Each view field is resolved by resource name in initView and is used only after that.
     */
    private Button eltator_btn_authenticate, eltator_btn_authenticate_dismiss;
    private ImageView eltator_iv_close_dia;

    private TextView eltator_txt_authentication_content;
    private TextView eltator_tv_top_title;

    /**
     * Must be set before the dialog's view is created, because initView reads it once to choose
     * the content text.
     */
    private boolean isTips_Pay = false;

    /**
     * Static and shared by every instance; a true value blocks the after-login notice, while the
     * pay check ignores it.
     */
    public static boolean isRegister = false;

    /**
     * 登陆后检测实名制
     * @param activity
     */
    public static void checkAuthenticationAfterLogin(Activity activity) {
        // Only the Eltator connect mode shows this notice; any other mode skips the check entirely.
        if (!TwConnectSDK.isEltator()){
            return;
        }
        //检测实名制
        boolean needShow = TwBaseInfo.gSessionObj != null && !isRegister
                && !TextUtils.isEmpty(TwBaseInfo.gSessionObj.getFcm())
                && TwBaseInfo.gSessionObj.getFcm().equals("0")
                && TwBaseInfo.gSessionObj.getIs_verify() == 1
                && TwBaseInfo.gSessionObj.getIs_force().getLogin() == 1;
        // Every condition must hold: a session exists, isRegister is false, fcm is exactly "0",
        // is_verify is 1 and the login force flag is 1. For example, fcm "1" or is_verify 0 shows
        // nothing.
        if (needShow){
            TwAuthenticationNoticeDialog dialog = new TwAuthenticationNoticeDialog();
            // Uses the activity's framework fragment manager with a fixed tag.
            dialog.show(activity.getFragmentManager(), "twAuthenticationNoticeDialog");
        }
    }

    /**
     * 支付前检测实名制
     * @param activity
     * @return 是否弹出了实名提示
     */
    public static boolean checkAuthenticationBeforePay(Activity activity) {
        // Any exception while reading the session, such as a null is_force object, is printed and
        // the method falls through to false.
        try {
            if (!TwConnectSDK.isEltator()){
                return false;
            }
            // Same test as after login except the force flag is getP() and isRegister is not
            // consulted.
            boolean needShow = TwBaseInfo.gSessionObj != null
                    && !TextUtils.isEmpty(TwBaseInfo.gSessionObj.getFcm())
                    && "0".equals(TwBaseInfo.gSessionObj.getFcm()) && TwBaseInfo.gSessionObj.getIs_verify() == 1
                    && TwBaseInfo.gSessionObj.getIs_force().getP() == 1;
            if (needShow) {
                TwAuthenticationNoticeDialog dialog = new TwAuthenticationNoticeDialog();
                // Set before show so initView sees it and uses the payment wording.
                dialog.setTips_Pay(true);
                dialog.show(activity.getFragmentManager(), "twAuthenticationNoticeDialog");
                // True means the notice was shown, so the caller can hold back the payment.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_account_authenticationnotice";
    }

    @Override
    public void initView(View view) {
        eltator_btn_authenticate = view.findViewById(TwUtils.addRInfo(
                "id", "eltator_btn_authenticate"));
        eltator_btn_authenticate_dismiss = view.findViewById(TwUtils
                .addRInfo("id", "eltator_btn_authenticate_dismiss"));
        eltator_iv_close_dia = view.findViewById(TwUtils.addRInfo(
                "id", "eltator_iv_close_dia"));
        eltator_txt_authentication_content = view.findViewById(TwUtils.addRInfo("id", "eltator_txt_authentication_content"));
        eltator_tv_top_title = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        // Scrolling movement lets long notice text scroll inside a fixed-size TextView.
        if (eltator_txt_authentication_content != null) {
            eltator_txt_authentication_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        if (isTips_Pay){
        	// Replaces the layout's default text with the before-pay string resource.
        	eltator_txt_authentication_content.setText(TwUtils.addRInfo("string", "eltator_authentication_beforepay"));
        }
        eltator_btn_authenticate.setOnClickListener(this);
        eltator_btn_authenticate_dismiss.setOnClickListener(this);
        eltator_iv_close_dia.setOnClickListener(this);
        // Channels other than "1", "68" and the Eltator channel get the blue title bar and buttons.
        if (!TwBaseInfo.gChannelId.equals("1")
                && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            if (eltator_tv_top_title != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    eltator_tv_top_title.setBackground(null);
                } else {
                    eltator_tv_top_title.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                // This final color is what remains, whichever branch cleared the background above.
                eltator_tv_top_title.setBackgroundColor(0xff3389ec);

            }
            eltator_btn_authenticate.setBackgroundColor(0xff3389ec);
            eltator_btn_authenticate_dismiss.setTextColor(0xff3389ec);
        }
        // Reports event code "130" through the base class once the view is built.
        addViewInflateFinishReport(view, new String[]{"130"});
    }

    public boolean isTips_Pay() {
        return isTips_Pay;
    }

    public void setTips_Pay(boolean tips_Pay) {
        isTips_Pay = tips_Pay;
    }

    @Override
    public void onClick(View v) {
        // Only the authenticate button opens the verification dialog, tagged with report action
        // "350". The dismiss button and the close icon simply fall through.
        if (v == eltator_btn_authenticate) {
            // 打开账号认证
            TwAuthenticationDialog dialog = new TwAuthenticationDialog();
            dialog.setReportAction("350");
            dialog.show(getFragmentManager(), "twAuthenticationDialog");
        }
        // Runs for all three clickable views. dismissAllowingStateLoss lets it close even after
        // the activity state has been saved.
        dismissAllowingStateLoss();
    }
}
