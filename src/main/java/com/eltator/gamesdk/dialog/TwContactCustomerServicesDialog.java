/*
 * A contact dialog that offers several ways to reach support: dialing a number, opening a chat or
 * group link, copying an account name, and opening an online-service page. Every option is driven
 * by a GetGameCssBean. The bean either arrives in the arguments from showDia, in which case
 * initGetGameCss runs at once, or it is fetched by initData while a frame animation plays.
 * initGetGameCss hides each option whose field is empty or "0" and loads livechat_url into the web
 * view held by TwConnectSDK. onClick sends each view to its handler, and a handler shows the toast
 * "数据异常" when the bean or its data is missing. The dialog registers with EventBus in initView and
 * unregisters in onDestroyView; a LiveChatEvent hides the new-message badge.
 */
package com.eltator.gamesdk.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetGameCssBean;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.logreport.LogReportUtils;
import com.eltator.mobile.eventbus.LiveChatEvent;
import de.greenrobot.event.EventBus;

import java.util.List;

public class TwContactCustomerServicesDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView eltator_tv_call_phone, eltator_tv_add_qq, eltator_tv_add_qq_group, eltator_tv_add_wx_gzh, eltator_tv_contact_customer, eltator_tv_top_title;
    private View eltator_tvcontact_online;
    private LinearLayout eltator_ll_contact_customer;
    private ImageView eltator_iv_contact_customer, eltator_iv_close_dia;
    private TextView tvNewMesg;
    /**
     * This is null until the arguments supply it or the request succeeds, which is why every
     * handler checks it before use.
     */
    private GetGameCssBean getGameCssBean;
    private AnimationDrawable mFrameAnim;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_contact_customer";
    }

    @Override
    public void initView(View view) {
        // This registration pairs with the unregister in onDestroyView, so each created view
        // registers exactly once.
        EventBus.getDefault().register(this);
        eltator_iv_close_dia = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);

        eltator_tv_call_phone = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_call_phone"));
        eltator_tv_call_phone.setOnClickListener(this);

        eltator_tv_add_qq = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_add_qq"));
        eltator_tv_add_qq.setOnClickListener(this);

        eltator_tvcontact_online = view.findViewById(TwUtils.addRInfo("id", "eltator_tvcontact_online"));
        eltator_tvcontact_online.setOnClickListener(this);

        eltator_tv_add_qq_group = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_add_qq_group"));
        eltator_tv_add_qq_group.setOnClickListener(this);

        eltator_ll_contact_customer = view.findViewById(TwUtils.addRInfo("id", "eltator_ll_contact_customer"));
        // The loading panel is shown from the start. initGetGameCss hides it, while onError keeps
        // it and writes the error message into it.
        eltator_ll_contact_customer.setVisibility(View.VISIBLE);//默认进来应该看不到内容
        eltator_iv_contact_customer = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_contact_customer"));
        eltator_tv_contact_customer = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_contact_customer"));
        eltator_tv_top_title = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));

        //设置微信公众号
        eltator_tv_add_wx_gzh = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_add_wx_gzh"));
        eltator_tv_add_wx_gzh.setOnClickListener(this);


        // This is the same channel rule as the web view dialog. The SDK check guards
        // setBackground, which is available from API 16.
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                eltator_tv_top_title.setBackground(null);
            }
            eltator_tv_top_title.setBackgroundColor(0xff3389ec);
        }


        // The cast requires the drawable resource to be an animation list; the same drawable then
        // runs inside the loading image.
        mFrameAnim = (AnimationDrawable) getResources().getDrawable(TwUtils.addRInfo("drawable", "eltator_pay_wait_anim"));
        eltator_iv_contact_customer.setImageDrawable(mFrameAnim);

        // This key must match the one showDia uses when it stores the bean.
        getGameCssBean = (GetGameCssBean) getArguments().get("GETGAMECSSBEAN");
        if (getGameCssBean != null) {
            initGetGameCss();
        } else {
            // The animation starts only on the fetch path, and both request callbacks stop it.
            mFrameAnim.start();
            initData();//获取联系
        }

        // This view is looked up after the bean has been handled, which is why onNext checks it
        // for null before use.
        tvNewMesg = view.findViewById(TwUtils.addRInfo("id", "tvNewMesg"));

        addViewInflateFinishReport(view, new String[]{"540"});
    }

    @Override
    public void onClick(View v) {
        if (v == eltator_tv_call_phone) {//打电话
            LogReportUtils.getDefault().onIntervalReport("550");
            try {
                // A dial needs a non-empty kft. ACTION_DIAL opens the dialer with the number
                // filled in and does not place the call. If no activity handles the intent,
                // startActivity throws and the catch shows a toast. As a result, event 560 is
                // reported only after the dialer has been started and the intent still resolves.
                if (getActivity() != null && getGameCssBean != null && getGameCssBean.getData() != null && !TextUtils.isEmpty(getGameCssBean.getData().getKft())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getGameCssBean.getData().getKft()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    List<ResolveInfo> list = getActivity().getPackageManager().
                            queryIntentActivities(intent, PackageManager.MATCH_ALL);
                    if (list != null && list.size() > 0) {
                        LogReportUtils.getDefault().onIntervalReport("560");
                    }
                } else {
                    ToastUtils.toastShow(getActivity(), "数据异常");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("eltator", "Intent.ACTION_DIAL:  " + e.getMessage().toString());
                ToastUtils.toastShow(getActivity(), "该设备暂不支持电话功能");
            }

        } else if (v == eltator_tv_add_qq || v == eltator_tvcontact_online) {//添加QQ
            addQQ();
        } else if (v == eltator_tv_add_qq_group) {//加入QQ群
            LogReportUtils.getDefault().onIntervalReport("590");
            initQqGroup();
        } else if (v == eltator_tv_add_wx_gzh) {//设置公众号
            initWXGzh();
        } else if (v == eltator_iv_close_dia) {
            dismiss();
        }
    }


    private void addQQ() {
        LogReportUtils.getDefault().onIntervalReport("570");
        try {
            if (getActivity() != null && getGameCssBean != null && getGameCssBean.getData() != null) {
                // If kfq is empty or "0", the click goes to the online-service page instead. Any
                // exception, such as no app for the link scheme, also falls back to contactOnline.
                if (!TextUtils.isEmpty(getGameCssBean.getData().getKfq()) && !"0".equals(getGameCssBean.getData().getKfq())) {
                    String url = "mqqwpa://im/chat?chat_type=crm&uin=" + getGameCssBean.getData().getKfq() + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);

                    List<ResolveInfo> list = getActivity().getPackageManager().
                            queryIntentActivities(intent, PackageManager.MATCH_ALL);
                    if (list != null && list.size() > 0) {
                        LogReportUtils.getDefault().onIntervalReport("580");
                    }
                } else {
                    contactOnline();
                }
            } else {
                ToastUtils.toastShow(getActivity(), "数据异常");
            }
        } catch (Exception e) {
            e.printStackTrace();
            contactOnline();//QQ服务不开启就在线客服
        }
    }

    /**
     * 联系客服
     */
    private void contactOnline() {
        LogReportUtils.getDefault().onIntervalReport("610");
        if (getGameCssBean != null && getGameCssBean.getData() != null && !TextUtils.isEmpty(getGameCssBean.getData().getOnkf())) {
            // This opens TwCommonWebActivity with the onkf URL and ACTION_ONLINE_SERVICE; an empty
            // onkf leads to the toast instead.
            mContext.startActivity(new Intent(mContext, TwCommonWebActivity.class).putExtra("url", getGameCssBean.getData().getOnkf()).putExtra("action", TwCommonWebActivity.ACTION_ONLINE_SERVICE));
        } else {
            ToastUtils.toastShow(getActivity(), "数据异常");
        }
    }

    private void initData() {
        // This posts action getGameCss with the current user's token and session uid. A success
        // replaces the bean and refreshes the options; an error shows the message.
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("getGameCss")
                .addParams("phpsessid", TWSDK.getInstance().getUser().getToken())
                .addParams("uid", TwBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback<GetGameCssBean>(GetGameCssBean.class) {

                    @Override
                    protected void onError(int status, String message) {
                        // The error message appears twice: as a toast and as the text of the
                        // loading panel.
                        ToastUtils.toastShow(getActivity(), message);
                        mFrameAnim.stop();
                        eltator_tv_contact_customer.setText(message);
                        eltator_ll_contact_customer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void onNext(GetGameCssBean bean) {
                        mFrameAnim.stop();
                        //1.返回微信公众号、QQ群、客服电话和QQ在线客服
                        getGameCssBean = bean;
                        // The bean that arrives from the request replaces the field before the
                        // options are refreshed. The badge is then shown only when onkf_unread
                        // equals 1.
                        initGetGameCss();
                        //0是没有新消息，1是有新消息
                        if (tvNewMesg != null) tvNewMesg.setVisibility(getGameCssBean.getData().getOnkf_unread() == 1 ? View.VISIBLE : View.GONE);
                    }
                });
    }

    private void initGetGameCss() {
        try {
            // All steps share one try. If one step throws, for example because the data is null,
            // the error is logged and the later steps are skipped, leaving the visibility changes
            // made so far.
            eltator_ll_contact_customer.setVisibility(View.GONE);

            if (TextUtils.isEmpty(getGameCssBean.getData().getPyq()) || getGameCssBean.getData().getPyq().equals("0")) {
                eltator_tv_add_qq_group.setVisibility(View.GONE);
            } else {
                eltator_tv_add_qq_group.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(getGameCssBean.getData().getGzh()) || getGameCssBean.getData().getGzh().equals("0")) {
                eltator_tv_add_wx_gzh.setVisibility(View.GONE);
            } else {
                eltator_tv_add_wx_gzh.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(getGameCssBean.getData().getKft()) || getGameCssBean.getData().getKft().equals("0")) {
                eltator_tv_call_phone.setVisibility(View.GONE);
            } else {
                eltator_tv_call_phone.setVisibility(View.VISIBLE);
            }


            // The online button stays visible when either onkf or kfq is usable, because addQQ
            // falls back from one to the other. For example, with kfq "0" and onkf set, the button
            // shows and a click opens the online page.
            if ((TextUtils.isEmpty(getGameCssBean.getData().getOnkf()) || getGameCssBean.getData().getOnkf().equals("0")) &&
                    (TextUtils.isEmpty(getGameCssBean.getData().getKfq()) || getGameCssBean.getData().getKfq().equals("0"))) {
                eltator_tvcontact_online.setVisibility(View.GONE);
            } else {
                eltator_tvcontact_online.setVisibility(View.VISIBLE);
            }

            // This call comes last, so the live chat page loads only when none of the visibility
            // steps threw.
            initWeb();//Web

        } catch (Exception e) {
            Log.e("eltator", "" + e.getMessage());
        }

    }

    private void initQqGroup() {
        try {
            if (getGameCssBean != null && getGameCssBean.getData() != null && getActivity() != null) {
                Intent groupIntent = new Intent();
                // The raw pyq value is appended as the final, unencoded query value of the group
                // link.
                groupIntent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + getGameCssBean.getData().getPyq()));

                startActivity(groupIntent);
            } else {
                ToastUtils.toastShow(getActivity(), "数据异常");
            }
        } catch (Exception e) {
            // Any failure, including no app that handles the link scheme, ends in this toast.
            ToastUtils.toastShow(getActivity(), "未安装手Q或安装的版本不支持");
        }

    }


    /**
     * 获取微信公众号
     */
    private void initWXGzh() {
        try {
            // Copies gzh to the clipboard, then reuses the shared TwCommomDialog. Only content,
            // cancelable and the left listener are overwritten; title, texts and the right
            // listener keep what the shared instance holds (its defaults once it is new).
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("gzh", getGameCssBean.getData().getGzh());
            clipboard.setPrimaryClip(clip);

            TwCommomDialog.getDefault().setContent("微信公众号已复制到剪切板，请打开微信添加好友，点击“公众号”粘贴搜索")
                    .setDiaCancelable(false)
                    .setLiftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The package check comes before the launch, so a missing app produces
                            // a toast and leaves the shared dialog open.
                            if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
                                ToastUtils.toastShow(getActivity(), "您的手机没有安装微信");
                                return;
                            }
                            Intent intent = new Intent();
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);
                            startActivity(intent);

                            // The shared dialog is closed only after its launcher activity has
                            // been started.
                            TwCommomDialog.getDefault().dismissAllowingStateLoss();
                        }
                    })
                    .show(getActivity().getFragmentManager(), "gzh");
        } catch (Exception e) {
            // This catch covers failures from the clipboard, from the missing-data case, and from
            // showing the shared dialog.
            ToastUtils.toastShow(mContext, "未安装微信或安装的版本不支持");
        }
    }

    private void initWeb() {
        // The page loads into the liveChatView field held by the TwConnectSDK singleton, not into
        // this dialog's own layout.
        TwConnectSDK.getInstance().liveChatView.loadUrl(getGameCssBean.getData().getLivechat_url());

    }

    /**
     * Passing the bean in the arguments skips the network fetch. A null bean still reaches
     * initView, and initView then fetches it.
     */
    public static void showDia(Activity activity, GetGameCssBean getGameCssBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("GETGAMECSSBEAN", getGameCssBean);
        TwContactCustomerServicesDialog twContactCustomerServicesDialog = new TwContactCustomerServicesDialog();
        twContactCustomerServicesDialog.setArguments(bundle);
        twContactCustomerServicesDialog.show(activity.getFragmentManager(), "twContactCustomerServicesDialog");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the registration in initView, so the bus stops delivering
        // events once the view is gone.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LiveChatEvent event) {
        // Any LiveChatEvent hides the badge; the event's contents are not read.
        tvNewMesg.setVisibility(View.GONE);
    }
}
