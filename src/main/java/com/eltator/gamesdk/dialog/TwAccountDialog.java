/*
 * Account centre dialog that links to password change, phone binding, real-name verification,
 * account upgrade, logout and the agreement pages. initView finds each view, decides which entries
 * are visible from static session state in TwBaseInfo and from the pre-init data, and subscribes
 * to EventBus. onClick picks the action by comparing the clicked view with the stored fields. It
 * opens a sub-dialog or web page, or sends a request. EventBus handlers dismiss or update the
 * dialog when the account or verification state changes, and the subscription ends in
 * onDestroyView.
 */
package com.eltator.gamesdk.dialog;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.callback.RealNameRegisterCallBack;
import com.eltator.gamesdk.dialog.callback.LogOutListern;
import com.eltator.gamesdk.log.Log;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.CheckBindPhonesBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.logreport.LogReportUtils;
import com.eltator.mobile.eventbus.AccountChangeEvent;
import com.eltator.mobile.eventbus.AccountUpgradeEvent;
import com.eltator.mobile.eventbus.AuthenticationEvent;
import de.greenrobot.event.EventBus;

public class TwAccountDialog extends BaseDialogFragment implements View.OnClickListener {


    private TextView eltator_change_psd;
    private TextView eltator_tv_binding_phone;
    private TextView eltator_tv_registration;
    private TextView eltator_tv_unsubscribe; // 注销
    private TextView eltator_tv_account_upgrade; //账号升级
    private TextView eltator_tv_top_title; // title

    private TextView eltator_tv_agreement_privacy; // 用户协议 隐私条款
    private TextView eltator_tv_agreement_service; // 服务协议

    private ImageView eltator_iv_close_dia;
    /**
     * Optional. It is called only after a logout request succeeds.
     */
    private LogOutListern logOutListern;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_account";
    }

    @Override
    public void initView(View view) {
        // Paired with the unregister in onDestroyView, so events reach this dialog only while its
        // views exist.
        EventBus.getDefault().register(this);

        eltator_tv_agreement_privacy = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_agreement_privacy"));
        eltator_tv_agreement_service = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_agreement_service"));
        eltator_tv_agreement_privacy.setOnClickListener(this);
        eltator_tv_agreement_service.setOnClickListener(this);

        //---------------用户须知隐私------------------
        InitBeforeBean initBeforeBean = TwConnectSDK.getInstance().getInitBeforeBean();
        // The agreement links are made visible only when winSwitch is 1. Any other value, or
        // missing data, leaves the layout's default visibility.
        if (initBeforeBean != null && initBeforeBean.getData() != null && initBeforeBean.getData().getUserOnceDetail() != null) {
            if (initBeforeBean.getData().getUserOnceDetail().getWinSwitch() == 1) {
                eltator_tv_agreement_privacy.setVisibility(View.VISIBLE);
                eltator_tv_agreement_service.setVisibility(View.VISIBLE);
            }
        }

        eltator_tv_top_title = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        // The title background colour applies only when the channel is neither "1" nor "68" and
        // isEltator() is false. The final setBackgroundColor is what remains.
        if (! TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68")&&!ChannelControlManager.isEltator()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                eltator_tv_top_title.setBackground(null);
            } else {
                eltator_tv_top_title.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
            eltator_tv_top_title.setBackgroundColor(0xff3389ec);
        }

        // 连续快速点击标题 6 次触发模拟上报
        eltator_tv_top_title.setOnClickListener(new View.OnClickListener() {
            // These counters live in this one listener object, so they persist across clicks until
            // the view is rebuilt.
            public long startClickTime = 0;
            int clickCount = 0;
            @Override
            public void onClick(View v) {

                // Each gap is measured from the previous click, not the first. Clicks at 0, 300,
                // 600, 900, 1200 and 1500 ms give clickCount = 1..6, and the sixth fires the report.
                long currentTimeMillis = System.currentTimeMillis();
                // The first click only starts timing. It sets clickCount to 1 and returns.
                if (startClickTime > 0) {
                    // The gap must be strictly under 600 ms. A gap of 600 ms or more resets both
                    // counters and returns, so that click does not count and the next click starts
                    // again at 1.
                    if ((currentTimeMillis - startClickTime)< 600) {
                        startClickTime = System.currentTimeMillis();
                        clickCount += 1;
                    } else {
                        clickCount = 0;
                        startClickTime = 0;
                        return;
                    }
                } else {
                    startClickTime = System.currentTimeMillis();
                    clickCount += 1;
                    return;
                }
                // Fires only at exactly 6. Further fast clicks push clickCount past 6 and do not
                // repeat the report until a pause resets it.
                if(clickCount==6){
                    Log.i("eltator","simulationReport");
                    LogReportUtils.getDefault().simulationReport();
                }
            }
        });

        // Each of these views routes to onClick below, which tells them apart by reference.
        eltator_change_psd = view.findViewById(TwUtils.addRInfo("id", "eltator_change_psd"));
        eltator_change_psd.setOnClickListener(this);
        eltator_tv_binding_phone = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_binding_phone"));
        eltator_tv_binding_phone.setOnClickListener(this);
        eltator_tv_registration = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_registration"));
        eltator_tv_registration.setOnClickListener(this);
        eltator_tv_unsubscribe = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_unsubscribe"));
        eltator_tv_unsubscribe.setOnClickListener(this);
        eltator_iv_close_dia = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_tv_account_upgrade = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_account_upgrade"));
        eltator_tv_account_upgrade.setOnClickListener(this);

        // Only the value 1 shows the upgrade entry. Any other value hides it.
        if (TwBaseInfo.isHaveAccountUpgrade == 1) {
            eltator_tv_account_upgrade.setVisibility(View.VISIBLE);
        } else {
            eltator_tv_account_upgrade.setVisibility(View.GONE);
        }

        // Runs after all views are found because both helpers write to the view fields.
        hideRealNameButton(); //隐藏实名认证按钮
        hideBindPhoneButton(); //隐藏绑定手机按钮


        addViewInflateFinishReport(view,new String[]{"200"});
    }

    /**
     * 隐藏绑定手机按钮
     */
    private void hideBindPhoneButton(){
        // A bind flag of "1" hides the entry and any other non-empty value shows it. With no
        // session or an empty flag, the layout default stays.
        if (TwBaseInfo.gSessionObj !=null && !TextUtils.isEmpty(TwBaseInfo.gSessionObj.getBindPhone())) {
            if (TwBaseInfo.gSessionObj.getBindPhone().equals("1")){
                eltator_tv_binding_phone.setVisibility(View.GONE);
            }else {
                eltator_tv_binding_phone.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * Same rule as hideBindPhoneButton but for the fcm flag. It is called again after a successful
     * verification, which re-reads gSessionObj.
     */
    private void hideRealNameButton() {
        if (TwBaseInfo.gSessionObj !=null && !TextUtils.isEmpty(TwBaseInfo.gSessionObj.getFcm())) {
            if (TwBaseInfo.gSessionObj.getFcm().equals("1")){
                eltator_tv_registration.setVisibility(View.GONE);
            }else {
                eltator_tv_registration.setVisibility(View.VISIBLE);
            }
        }
    }

    /***
     * 判断是游客 还是绑定手机
     */
    private void checkAccountUpgrade(){
        // Only delegates, so account upgrade always begins with the bind-phone check.
        checkBindPhones();
    }

    /***
     *判断是否绑定手机
     * code==1 _未绑定手机(游客)
     * code=-16 已绑定手机
     * code 其他 请求错误
     */
    private void checkBindPhones() {

        // Needs a logged-in user, because both TWSDK's user token and gSessionObj's uid are
        // dereferenced when the request is built.
        TwLoadingDialog.showDialogForLoading(mContext, "正在加载", false);

        TwHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("checkBindPhones")
                .addParams("phpsessid", TWSDK.getInstance().getUser().getToken())
                .addParams("uid", TwBaseInfo.gSessionObj.getUid())
                .build().execute(new Callback<CheckBindPhonesBean>(CheckBindPhonesBean.class) {
            @Override
            protected void onNext(CheckBindPhonesBean checkBindPhonesBean) {
                // Code 1 opens the upgrade dialog. Code -16 opens the hint dialog with enter type
                // 101. Any other code shows the server message as a toast.
                if (checkBindPhonesBean.getCode()==1){ //弹出未绑定手机提示
                    TwAccountUpgradeDialog twAccountUpgradeDialog = new TwAccountUpgradeDialog();
                    twAccountUpgradeDialog.show(getFragmentManager(), "twAccountUpgradeDialog");

                }else if (checkBindPhonesBean.getCode()==-16){ //弹出已绑定手机提示
                    TwAccountUpgradeHintDialog twAccountUpgradeHintDialog = new TwAccountUpgradeHintDialog();
                    twAccountUpgradeHintDialog.setEnterType(101);
                    twAccountUpgradeHintDialog.show(getFragmentManager(), "twAccountUpgradeHintDialog");
                }else { //请求错误
                    ToastUtils.toastShow(getActivity(), checkBindPhonesBean.getMsg());
                }

            }

            @Override
            protected void onError(int code, String msg) {
                ToastUtils.toastShow(getActivity(), msg);
            }


        });


    }


    @Override
    public void onClick(View v) {
        // Used only by the password and phone branches. The other branches create their own
        // dialogs or send requests.
        BaseDialogFragment dialogFragment = null;
        // Matching by reference against the fields set in initView. An unmatched view falls to the
        // final branch and returns.
        if (v == eltator_change_psd) {
            LogReportUtils.getDefault().onIntervalReport("260");
            dialogFragment = new TwChangePsdDialog();
            dialogFragment.show(getFragmentManager(), "twUserCenterDialog");
        } else if (v == eltator_iv_close_dia) {
            dismiss();
        } else if (v == eltator_tv_binding_phone) {
            LogReportUtils.getDefault().onIntervalReport("300");
            dialogFragment = new TwBindingPhoneDialog();
            dialogFragment.show(getFragmentManager(), "twBindingPhoneDialog");
        } else if (v == eltator_tv_registration) {
            LogReportUtils.getDefault().onIntervalReport("340");
            TwAuthenticationDialog twAuthenticationDialog = new TwAuthenticationDialog();
            // Passes a report action to the verification dialog. The button also re-checks its own
            // visibility when verification succeeds.
            twAuthenticationDialog.setReportAction("350");
            twAuthenticationDialog.setRealNameRegisterCallBack(new RealNameRegisterCallBack() {
                @Override
                public void realNameRegisterSuccessfully() {
                    hideRealNameButton();
                }

                @Override
                public void realNameRegisterCancel() {
                }

                @Override
                public void realNameRegisterFailed() {
                }
            });
            twAuthenticationDialog.show(getFragmentManager(), "twAuthenticationDialog");
        } else if (v == eltator_tv_unsubscribe) {
            LogReportUtils.getDefault().onIntervalReport("370");
            // The last argument differs from the loading call in checkBindPhones, which passes false.
            TwLoadingDialog.showDialogForLoading(getActivity(), "正在注销", true);

            TwHttpUtils.getInstance()
                    .postBASE_URL()
                    .addDo("unlogin")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn loginReturn) {
                            // On success the SDK is told of the logout first, then the optional
                            // listener runs. Auto-login is then turned off in preferences and the
                            // dialog closes.
                            TWSDK.getInstance().onResult(TWSDK.CODE_LOGOUT_SUCCESS, "logout success");
                            if (logOutListern != null) {
                                logOutListern.logOut();
                            }
                            SPUtils.put(mContext, "isautologin", false); // 退出not自动登陆
                            dismiss();

                        }

                        @Override
                        protected void onError(int code, String msg) {
                            // The adapter's own error handling runs first, then the loading dialog
                            // opened for the logout is closed.
                            super.onError(code, msg);
                            TwLoadingDialog.cancelDialogForLoading();
                        }
                    });
        } else if (v == eltator_tv_account_upgrade) {
            LogReportUtils.getDefault().onIntervalReport("210");
            checkAccountUpgrade();
        } else if (v == eltator_tv_agreement_privacy) { // 用户协议&隐私
            // Repeats initView's null guard, because this branch can run even when the data was
            // missing and the link stayed hidden.
            InitBeforeBean initBeforeBean = TwConnectSDK.getInstance().getInitBeforeBean();
            if (initBeforeBean == null || initBeforeBean.getData() == null || initBeforeBean.getData().getUserOnceDetail() == null) {
                return;
            }
            InitBeforeBean.DataDTO.UserOnceDetailDTO userOnceDetail = initBeforeBean.getData().getUserOnceDetail();
            // Opens the common web activity with the privacy page address in the "url" extra. The
            // service branch below does the same with the service page address.
            getActivity().startActivity(new Intent(getActivity(), TwCommonWebActivity.class).putExtra("url", userOnceDetail.getGameSecret().getUrl()));
        } else if (v == eltator_tv_agreement_service) { // 服务协议
            InitBeforeBean initBeforeBean = TwConnectSDK.getInstance().getInitBeforeBean();
            if (initBeforeBean == null || initBeforeBean.getData() == null || initBeforeBean.getData().getUserOnceDetail() == null) {
                return;
            }
            InitBeforeBean.DataDTO.UserOnceDetailDTO userOnceDetail = initBeforeBean.getData().getUserOnceDetail();
            getActivity().startActivity(new Intent(getActivity(), TwCommonWebActivity.class).putExtra("url", userOnceDetail.getGameService().getUrl()));

            return;
        } else {
            return;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops the handlers below from touching views after they are gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any account change closes this dialog, delivered on the main thread.
     */
    public void onEventMainThread(AccountChangeEvent accountChangeEvent) {
        dismiss();
    }

    /***
     *  进行了游客升级 账号已变 弹出账号升级提醒
     * @param accountUpgradeEvent
     */
    public void onEvent(AccountUpgradeEvent accountUpgradeEvent) {
        //游客升级 账号已变
        if (TwBaseInfo.isHaveAccountUpgrade == 1) {
            // Plain onEvent runs on the thread that posts the event. It refreshes the upgrade
            // entry with the same rule as initView, then closes this dialog and opens the re-login
            // notice.
            eltator_tv_account_upgrade.setVisibility(View.VISIBLE);
        } else {
            eltator_tv_account_upgrade.setVisibility(View.GONE);
        }
        dismiss();
        TwLogoutAfterUpdataAccountDialog twLogoutAfterUpdataAccountDialog = new TwLogoutAfterUpdataAccountDialog();
        twLogoutAfterUpdataAccountDialog.setBackLoginNotifyText("账号升级成功!\n为了账号的安全,请使用新账密重新登录!");
        twLogoutAfterUpdataAccountDialog.show(getFragmentManager(), "TwLogoutAfterUpdataAccountDialog");
    }

    /**
     * 实名认证发生改变
     */
    public void onEvent(AuthenticationEvent authenticationEvent){
     // 隐藏或显示实名认证按钮
        if (TwBaseInfo.gSessionObj !=null && !TextUtils.isEmpty(TwBaseInfo.gSessionObj.getFcm())) {
            // Same visibility rule as hideRealNameButton, re-applied whenever verification state
            // is announced.
            if (TwBaseInfo.gSessionObj.getFcm().equals("1")){
                eltator_tv_registration.setVisibility(View.GONE);
            }else {
                eltator_tv_registration.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stored for the logout success path. Set it before the user can press logout.
     */
    public void setLogOutListern(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }
}
