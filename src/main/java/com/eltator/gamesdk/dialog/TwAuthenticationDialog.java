/*
 * Collects a real name and an ID number and submits them to the "setFcm" endpoint. Static show()
 * opens the dialog only while TwAntiOauthNoticeDialog.isShowing is false, and it reuses a fragment
 * already registered under the same tag. The notice dialog's authenticate button also creates one
 * directly. initView binds the views, applies the channel color rule, reports the display with
 * mAction and starts loadGameCssData. That request's result, kept in mGetGameCssBean, later drives
 * the customer-service link, where addQQ falls back to contactOnline. A successful submit updates
 * the SDK's authentication state, the session flag and preferences, notifies the optional
 * RealNameRegisterCallBack and posts AntiOauthEvent(true), which closes the notice dialog.
 */
package com.eltator.gamesdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.TwLoginControl;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.callback.RealNameRegisterCallBack;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AuthenticationBean;
import com.eltator.gamesdk.net.model.GetGameCssBean;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomEditText;
import com.eltator.logreport.LogReportUtils;
import com.eltator.mobile.eventbus.AntiOauthEvent;
import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * @name：填写实名认证页面
 */
public class TwAuthenticationDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView eltator_tv_customer_service;
    private CustomEditText eltator_et_authentication;
    private CustomEditText eltator_et_input_id;

    private String mAction;
    private GetGameCssBean mGetGameCssBean;
    private Button eltator_btn_submit;
    private ImageView eltator_iv_close_dia;
    /**
     * Defaults to true and is read only in initView, so setCloseable must be called before the
     * view is created to hide the close icon.
     */
    private boolean mCloseable = true;
    private TextView eltator_tv_top_title;
    private RealNameRegisterCallBack realNameRegisterCallBack;
    /**
     * Set to true by show before its runnable runs and cleared in onDismiss.
     */
    private static boolean isShowing;

    /**
     * 打开本界面
     */
    public static void show(final Activity activity, final boolean closeable) {
        // Unlike the notice's authenticate button, this path refuses to open while the notice
        // dialog's flag is set.
        if (activity != null && !activity.isFinishing()&& !TwAntiOauthNoticeDialog.isShowing) {
            isShowing = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FragmentManager fm = activity.getFragmentManager();
                        TwAuthenticationDialog twAuthenticationDialog;
                        // If a fragment with this tag is already added, nothing happens; otherwise
                        // the existing instance is reused with its action and closeable reset
                        // before show.
                        if (fm.findFragmentByTag("twAuthenticationDialog") != null) {
                            DialogFragment existingDialog = (DialogFragment) fm.findFragmentByTag("twAuthenticationDialog");
                            if (existingDialog.isAdded()) {
                                return;
                            } else {
                                // A fragment of another type under this tag throws
                                // ClassCastException, which the catch below prints.
                                twAuthenticationDialog = (TwAuthenticationDialog) existingDialog;
                                twAuthenticationDialog.setReportAction("350");
                                twAuthenticationDialog.setCloseable(closeable);
                            }
                        } else {
                            twAuthenticationDialog = new TwAuthenticationDialog();
                            twAuthenticationDialog.setReportAction("350");
                            twAuthenticationDialog.setCloseable(closeable);
                        }
                        twAuthenticationDialog.show(fm, "twAuthenticationDialog");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_authentication";
    }

    @Override
    public void initView(View view) {
        eltator_iv_close_dia = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        if (!mCloseable) {
            eltator_iv_close_dia.setVisibility(View.GONE);
        }
        eltator_tv_customer_service = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_customer_service"));
        eltator_tv_customer_service.setOnClickListener(this);
        eltator_et_authentication = view.findViewById(TwUtils.addRInfo("id", "eltator_et_authentication"));
        eltator_et_input_id = view.findViewById(TwUtils.addRInfo("id", "eltator_et_input_id"));

        eltator_btn_submit = view.findViewById(TwUtils.addRInfo("id", "eltator_btn_submit"));
        eltator_btn_submit.setOnClickListener(this);
        eltator_tv_top_title = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));

        // Same channel rule as the notice dialog: for channels other than "1" and "68" that are
        // not isEltator, the title and submit button get one ARGB color.
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                eltator_tv_top_title.setBackground(null);
            } else {
                eltator_tv_top_title.setBackgroundColor(Color.TRANSPARENT);
            }
            eltator_tv_top_title.setBackgroundColor(0xff3389ec);
            eltator_btn_submit.setBackgroundColor(0xff3389ec);
        }


        //页面展现上报
        addViewInflateFinishReport(view, new String[]{mAction});
        // Back key and outside taps are ignored; only the close icon (when visible), a failed or
        // successful submit path, or code calling dismiss close it.
        setCancelable(false);

        // Asynchronous; until it returns, mGetGameCssBean is null and customer-service taps end in
        // the "数据异常" toast.
        loadGameCssData();
    }

    /**
     * 获取游戏配置信息
     */
    private void loadGameCssData() {
        // With no logged-in user no request is made, so mGetGameCssBean stays null for the
        // dialog's whole life.
        if (TWSDK.getInstance().getUser() == null) {
            return;
        }
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("getGameCss")
                .addParams("phpsessid", TWSDK.getInstance().getUser().getToken())
                .addParams("uid", TwBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback<GetGameCssBean>(GetGameCssBean.class) {

                    @Override
                    protected void onError(int code, String msg) {
                        ToastUtils.toastShow(getActivity(), msg);

                        // A failed lookup hides the customer-service link so the user cannot reach
                        // the empty-data paths.
                        eltator_tv_customer_service.setVisibility(View.GONE);
                    }

                    @Override
                    protected void onNext(GetGameCssBean getGameCssBean) {
                        mGetGameCssBean = getGameCssBean;

                        // The link is hidden whenever onkf is empty, even if a kfq value is
                        // present that addQQ could have used.
                        if (TextUtils.isEmpty(getGameCssBean.getData().getOnkf())) {
                            eltator_tv_customer_service.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == eltator_tv_customer_service) {
            addQQ();
        } else if (v == eltator_iv_close_dia) {
            if (realNameRegisterCallBack != null) {
                realNameRegisterCallBack.realNameRegisterCancel();
            }
            dismiss();
        } else if (v == eltator_btn_submit) {
            // Name is checked before ID; the toast reuses the empty field's hint as its message.
            if (TextUtils.isEmpty(eltator_et_authentication.getText())) {
                Toast.makeText(getActivity(), eltator_et_authentication.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(eltator_et_input_id.getText())) {
                Toast.makeText(getActivity(), eltator_et_input_id.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            LogReportUtils.getDefault().onIntervalReport("360");

            // Prefers the logged-in user's name and token and falls back to the session object; if
            // both are absent, null values are passed as parameters.
            String username = null;
            String token = null;
            if (TWSDK.getInstance().getUser() != null) {
                username = TWSDK.getInstance().getUser().getUsername();
                token = TWSDK.getInstance().getUser().getToken();
            } else if (TwBaseInfo.gSessionObj != null) {
                username = TwBaseInfo.gSessionObj.getUname();
                token = TwBaseInfo.gSessionObj.getSessionid();
            }

            TwHttpUtils.getInstance().postBASE_URL()
                    .addDo("setFcm")
                    .addParams("uname", username)
                    .isShowprogressDia(true, mContext)
                    .addParams("phpsessid", token)
                    .addParams("idcard", eltator_et_input_id.getText().toString().trim())
                    .addParams("truename", eltator_et_authentication.getText().toString().trim())
                    .build()
                    .execute(new Callback<AuthenticationBean>(AuthenticationBean.class) {
                        @Override
                        protected void onError(int code, String msg) {
                            // On failure the dialog stays open, so the user can correct the fields
                            // and submit again.
                            ToastUtils.toastShow(getActivity(), msg);
                            if (realNameRegisterCallBack != null) {
                                realNameRegisterCallBack.realNameRegisterFailed();
                            }
                        }

                        @Override
                        protected void onNext(AuthenticationBean authenticationBean) {
                            // The success side effects run only with a live session and activity;
                            // dismiss below runs either way.
                            if (TwBaseInfo.gSessionObj != null && getActivity() != null && !getActivity().isFinishing()) {
                                // Code 1 is forced on the response and on the SDK's stored bean
                                // before the response is serialized into setAuthenticationSucc.
                                authenticationBean.setCode(1);
                                TwConnectSDK.getInstance().getAuthenticationBean().setCode(1);
                                TwConnectSDK.getInstance().getAuthenticationBean().setAge(authenticationBean.getAge());
                                TwConnectSDK.getInstance().setAuthenticationSucc(1, JsonUtils.toJson(authenticationBean));
                                TwBaseInfo.gSessionObj.setFcm("1");
                                if (realNameRegisterCallBack != null) {
                                    realNameRegisterCallBack.realNameRegisterSuccessfully();
                                }
                                // Received by TwAntiOauthNoticeDialog.onEventMainThread, which
                                // dismisses the notice.
                                EventBus.getDefault().post(new AntiOauthEvent(true));
                                ToastUtils.toastShow(getActivity(), "认证成功");
                                // Stores 1 under the uid plus "_FCM"; for uid "1001" the key is
                                // "1001_FCM".
                                SPUtils.put(getActivity(), TwBaseInfo.gSessionObj.getUid() + "_FCM", 1);
                                try {
                                    // The tips dialog opens only when playero is exactly "dialog";
                                    // any exception is printed so the report and dismiss still
                                    // run.
                                    if ("dialog".equals(authenticationBean.getPlayero())) {
                                        TwLoginControl.getInstance().showDataTipsDialog(getActivity(), authenticationBean.getData_tips());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                LogReportUtils.getDefault().onReport("SDK_HEARD", null);
                            }
                            dismiss();
                        }
                    });
        }
    }

    /**
     * 跳转联系客服
     */
    private void contactOnline() {
        // Opens the onkf URL in the SDK web activity, passing the online-service action. A missing
        // URL only shows a toast.
        LogReportUtils.getDefault().onIntervalReport("610");
        // All of data, bean and onkf must be present; otherwise only a toast appears.
        if (mGetGameCssBean != null && mGetGameCssBean.getData() != null && !TextUtils.isEmpty(mGetGameCssBean.getData().getOnkf())) {
            mContext.startActivity(new Intent(mContext, TwCommonWebActivity.class).putExtra("url", mGetGameCssBean.getData().getOnkf()).putExtra("action", TwCommonWebActivity.ACTION_ONLINE_SERVICE));
        } else {
            ToastUtils.toastShow(getActivity(), "数据异常");
        }
    }

    /**
     * 添加QQ
     */
    private void addQQ() {
        LogReportUtils.getDefault().onIntervalReport("570");
        try {
            if (getActivity() != null && mGetGameCssBean != null && mGetGameCssBean.getData() != null) {
                // An empty kfq or the value "0" skips the chat intent and goes straight to
                // contactOnline.
                if (!TextUtils.isEmpty(mGetGameCssBean.getData().getKfq()) && !"0".equals(mGetGameCssBean.getData().getKfq())) {
                    String url = "mqqwpa://im/chat?chat_type=crm&uin=" + mGetGameCssBean.getData().getKfq() + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // If no app handles the URI, startActivity throws and the catch below falls
                    // back to contactOnline; the resolver query runs only after a successful
                    // start.
                    startActivity(intent);
                    List<ResolveInfo> resolveInfos = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
                    if (resolveInfos != null && resolveInfos.size() > 0) {
                        // Reported only when at least one activity matches the chat intent.
                        LogReportUtils.getDefault().onIntervalReport("580");
                    }
                } else {
                    contactOnline();
                }
            } else {
                ToastUtils.toastShow(getActivity(), "数据异常");
            }
        } catch (Exception e) {
            // Any failure in building or starting the intent falls back to the web
            // customer-service page.
            e.printStackTrace();
            contactOnline();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reset so a later show call starts from a clear flag.
        isShowing = false;
    }

    public void setCloseable(boolean closeable) {
        mCloseable = closeable;
    }

    public void setReportAction(String mAction) {
        this.mAction = mAction;
    }

    /**
     * Optional; every use of the callback is null-checked, so without it the dialog works the same
     * apart from the notifications.
     */
    public void setRealNameRegisterCallBack(RealNameRegisterCallBack realNameRegisterCallBack) {
        this.realNameRegisterCallBack = realNameRegisterCallBack;
    }


}
