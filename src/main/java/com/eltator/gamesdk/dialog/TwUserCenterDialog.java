/*
 * Builds the in-game user center dialog: it inflates a named layout, restyles its header by
 * channel, routes every menu entry to this fragment's single click handler, and fills dynamic
 * parts from two network requests and one stored init record. initView runs the setup in order: it
 * looks up the views, then calls initRedPoint, initCustomerService and setMenuView, whose results
 * later drive onClick through the shared fields getGameCssBean and mInitBean. The EventBus
 * registration in initView is paired with unregistration in onDestroyView, and events can refresh
 * the notice dot, hide the new-message badge or close the dialog. show hides the float view and
 * onDismiss restores it, unless isLogOut was set by a logout or a QR login.
 */
package com.eltator.gamesdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.TwControlCenter;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.dialog.callback.LogOutListern;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.bumptech.glide.Glide;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GameEventBean;
import com.eltator.gamesdk.net.model.GetGameCssBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.NoticeBean;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.zxing.IQRScanLoginSuccessListener;
import com.eltator.gamesdk.zxing.ZxingManager;
import com.eltator.logreport.LogReportUtils;
import com.eltator.mobile.eventbus.AccountChangeEvent;
import com.eltator.mobile.eventbus.AccountUpgradeEvent;
import com.eltator.mobile.eventbus.LiveChatEvent;
import com.eltator.mobile.eventbus.RedPointShowEvent;
import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class TwUserCenterDialog extends BaseDialogFragment implements View.OnClickListener {
    private Button eltator_btn_pay_record;
    private LinearLayout linear_menu_1;
    private LinearLayout linear_menu_2;
    private Button eltator_btn_scan_qr;
    private TextView eltator_textViewFloat;
    private TextView eltator_textViewTrading;
    private TextView eltator_tv_account;
    private TextView eltator_tv_gift_bag;
    private TextView eltator_tv_official_website;
    private TextView eltator_tv_announcement;
    private TextView eltator_tv_forum;
    private TextView eltator_tv_customer_service;
    private ImageView eltator_iv_close_dia;
    private TextView eltator_tv_user_account;
    private LinearLayout eltator_ll_top;
    private ImageView eltator_iv_personicon;
    /**
     * Stays null until the getGameCss request succeeds; onClick checks it before reading the
     * website and forum URLs, but hands it unchecked to the customer service dialog.
     */
    public GetGameCssBean getGameCssBean;
    private String time;
    private FragmentManager fragmentManager;
    private ImageView eltator_iv_red_dot;
    private TextView tvNewMesg;
    private ImageView eltator_iv_envelope;
    /**
     * Set to true just before dismissing on logout or QR login, so that onDismiss skips resuming
     * the float view.
     */
    private boolean isLogOut = false;
    /**
     * Assigned only by setMenuView, when the stored init JSON parses; the trading center click
     * reads its prepaid URL.
     */
    private InitBean mInitBean;

    public TwUserCenterDialog() {
        fragmentManager = getFragmentManager();
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_user_center";
    }

    @Override
    public void initView(View view) {
        // Read once so the View.setBackground calls below, which need API 16 (JELLY_BEAN), can be
        // guarded.
        final int sdk = Build.VERSION.SDK_INT;
        // Paired with the unregister call in onDestroyView; the onEvent handlers below use views
        // that are assigned in this method.
        EventBus.getDefault().register(this);
        linear_menu_1 = view.findViewById(TwUtils.addRInfo("id", "linear_menu_1"));
        linear_menu_2 = view.findViewById(TwUtils.addRInfo("id", "linear_menu_2"));
        eltator_btn_pay_record = view.findViewById(TwUtils.addRInfo("id", "eltator_btn_pay_record"));
        eltator_btn_scan_qr = view.findViewById(TwUtils.addRInfo("id", "eltator_btn_scan_qr"));
        eltator_ll_top = view.findViewById(TwUtils.addRInfo("id", "eltator_ll_top"));
        eltator_iv_personicon = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_personicon"));

        // The channel id is resolved lazily from the ELTATOR_CHANNELID manifest metadata and kept
        // as a string so the equals checks below work; a missing or zero value falls back to 67,
        // e.g. no metadata gives 0, which is stored as "67".
        if (TwBaseInfo.gChannelId == null) {
            int channelId = TWHttpUtils.getIntFromMateData(TWSDK.getInstance().getApplication(), "ELTATOR_CHANNELID");
            if (channelId == 0) {
                channelId = 67;
            }
            TwBaseInfo.gChannelId = Integer.toString(channelId);
        }

        // Any channel other than "1" or "68" that is not isEltator gets a flat header color
        // instead of the layout's drawable, a pay record text in the same color, and no person
        // icon.
        if (!(TwBaseInfo.gChannelId.equals("1") || TwBaseInfo.gChannelId.equals("68") || ChannelControlManager.isEltator())) {
            // setBackground(null) clears the drawable on newer APIs; on older ones
            // setBackgroundColor alone replaces the background.
            if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
                eltator_ll_top.setBackground(null);
            }
            eltator_ll_top.setBackgroundColor(0xff3389ec);
            eltator_btn_pay_record.setTextColor(0xff3389ec);
            eltator_iv_personicon.setVisibility(View.GONE);
        }

        // Applies the same restyle for channel "1" with gEltatorLogo "1", or when the configured
        // value is 2; both blocks may run, and repeating it changes nothing, e.g. channel "68"
        // with configured value 2 is restyled only here.
        if ((TwBaseInfo.gChannelId.equals("1") && "1".equals(TwBaseInfo.gEltatorLogo)) || ChannelControlManager.getChannleConfigured() == 2) {
            if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
                eltator_ll_top.setBackground(null);
            }
            eltator_ll_top.setBackgroundColor(0xff3389ec);
            eltator_btn_pay_record.setTextColor(0xff3389ec);
            eltator_iv_personicon.setVisibility(View.GONE);
        }
        eltator_btn_pay_record.setOnClickListener(this);
        eltator_btn_scan_qr.setOnClickListener(this);
        eltator_tv_account = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_account"));
        eltator_tv_account.setOnClickListener(this);
        eltator_tv_official_website = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_official_website"));
        eltator_tv_official_website.setOnClickListener(this);
        eltator_tv_gift_bag = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_gift_bag"));
        eltator_tv_gift_bag.setOnClickListener(this);
        eltator_tv_announcement = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_announcement"));
        eltator_tv_announcement.setOnClickListener(this);
        eltator_tv_forum = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_forum"));
        eltator_tv_forum.setOnClickListener(this);
        eltator_tv_user_account = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_user_account"));
        eltator_tv_customer_service = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_customer_service"));
        eltator_tv_customer_service.setOnClickListener(this);
        eltator_iv_close_dia = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_iv_red_dot = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_red_dot"));
        tvNewMesg = view.findViewById(TwUtils.addRInfo("id", "tvNewMesg"));
        eltator_tv_user_account.setText(TwControlCenter.getInstance().getAccount(getActivity()));
        eltator_iv_envelope = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_envelope"));
        // These three come after all the lookups: their callbacks touch the red dot, badge, QR
        // button and envelope, and setMenuView copies eltator_tv_account's layout params.
        initRedPoint();
        initCustomerService();
        setMenuView();
        addViewInflateFinishReport(view, new String[]{"160"});
        // Reads the arguments bundle, which the caller must supply; when it has no gameEventBean
        // the envelope is hidden.
        final GameEventBean gameEventBean = (GameEventBean) getArguments().getSerializable("gameEventBean");
        // The envelope is shown only when event info is present and its status is true; any other
        // case hides it in the else branch.
        if (gameEventBean != null && gameEventBean.getData().getEventInfo() != null && gameEventBean.getData().getEventInfo().isStatus()) {
            eltator_iv_envelope.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(gameEventBean.getData().getEventInfo().getIcon()).into(eltator_iv_envelope);
            eltator_iv_envelope.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String myToken = "";
                    int userid = 0;
                    // With no logged-in user or an empty token, an empty token and userid 0 are
                    // still sent.
                    if (TWSDK.getInstance().getUser() != null && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getToken())) {
                        myToken = TWSDK.getInstance().getUser().getToken();
                        userid = TWSDK.getInstance().getUser().getUserID();
                    }
                    // The token opens the query with "?", so the event address is used as a bare
                    // path and every later parameter is appended with "&".
                    String url = gameEventBean.getData().getEventInfo().getAddress() + "?token=" + myToken;
                    String userExtraDataString = TwConnectSDK.getInstance().getUserExtraDataString();
                    TWUserExtraData extraData = JsonUtils.fromJson(userExtraDataString, TWUserExtraData.class);
                    try {
                        // A role id and role name are required; without them the user gets a toast
                        // and no page opens.
                        if (extraData == null || TextUtils.isEmpty(extraData.getRoleID()) || TextUtils.isEmpty(extraData.getRoleName())) {
                            ToastUtils.toastShow(getActivity(), "请先进入游戏");
                            return;
                        }
                        // A HashMap gives no fixed parameter order in the URL; values are turned
                        // into strings by concatenation, so a null server field becomes "null".
                        Map<String, Object> extraMap = new HashMap<>();
                        extraMap.put("role_id", extraData.getRoleID());
                        extraMap.put("role_name", extraData.getRoleName());
                        extraMap.put("server_id", extraData.getServerID());
                        extraMap.put("server_name", extraData.getServerName());
                        extraMap.put("userid", userid);
                        extraMap.put("game_id", TwBaseInfo.gAppId);
                        extraMap.put("platform", "pc");
                        StringBuilder sb = new StringBuilder();
                        for (Map.Entry<String, Object> entry : extraMap.entrySet()) {
                            String key = entry.getKey() + "";
                            String value = entry.getValue() + "";
                            // Each value is form-encoded as UTF-8, e.g. a role name "A B" becomes
                            // "A+B".
                            sb.append("&").append(key).append("=").append(URLEncoder.encode(value, "utf-8"));
                        }
                        url += sb.toString();
                        Intent intent = new Intent(getActivity(), TwCommonWebActivity.class);
                        // This path sets directLoad and sends no action, unlike startWeb.
                        intent.putExtra("directLoad", true);
                        intent.putExtra("url", url);
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            eltator_iv_envelope.setVisibility(View.GONE);
        }
    }

    private void initRedPoint() {
        // Requests the notice list with type "1" and the current username, or an empty name when
        // there is no user.
        TwHttpUtils.getInstance().postDATAS_URL()
                .addDo("get_gg")
                .addParams("type", "1")
                .addParams("uname", TWSDK.getInstance().getUser() != null && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getUsername())
                        ? TWSDK.getInstance().getUser().getUsername() : "")
                .build()
                .execute(new Callback<NoticeBean>(NoticeBean.class) {
                    @Override
                    protected void onError(int code, String msg) {
                    }

                    @Override
                    protected void onNext(NoticeBean noticeBean) {
                        // The dot is shown as soon as one notice has read 0, and the loop stops
                        // there, e.g. reads [1,0,1] stops at index 1; an empty list leaves allRead
                        // true and hides the dot.
                        boolean allRead = true;
                        for (int i = 0; i < noticeBean.getData().size(); i++) {
                            NoticeBean.DataBean dataBean = noticeBean.getData().get(i);
                            if (dataBean.getRead() == 0) {
                                eltator_iv_red_dot.setVisibility(View.VISIBLE);
                                allRead = false;
                                break;
                            }
                        }
                        if (allRead) {
                            eltator_iv_red_dot.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void initCustomerService() {
        String myToken = "";
        if (TWSDK.getInstance().getUser() != null && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getToken())) {
            myToken = TWSDK.getInstance().getUser().getToken();
        }
        // Needs TwBaseInfo.gSessionObj to be set; the token falls back to an empty string when
        // there is no logged-in user.
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("getGameCss")
                .addParams("phpsessid", myToken)
                .addParams("uid", TwBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback<GetGameCssBean>(GetGameCssBean.class) {
                    @Override
                    protected void onError(int code, String msg) {
                    }

                    @Override
                    protected void onNext(GetGameCssBean data) {
                        // Cached for onClick; a later call replaces it.
                        getGameCssBean = data;
                        if (tvNewMesg != null) {
                            // An onkf_unread of 1 shows the new-message badge; a LiveChatEvent
                            // hides it again.
                            if (data.getData().getOnkf_unread() == 1) {
                                tvNewMesg.setVisibility(View.VISIBLE);
                            } else {
                                tvNewMesg.setVisibility(View.GONE);
                            }
                        }
                        // The QR scan button is shown only when scanSwitch is 1.
                        eltator_btn_scan_qr.setVisibility(data.getData().getScanSwitch() == 1 ? View.VISIBLE : View.GONE);
                        // When both the QR button and the envelope are visible, the envelope gets
                        // a 5dp left margin; the cast assumes its parent is a LinearLayout.
                        if (eltator_btn_scan_qr.getVisibility() == View.VISIBLE && eltator_iv_envelope.getVisibility() == View.VISIBLE) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) eltator_iv_envelope.getLayoutParams();
                            layoutParams.setMargins(TwUtils.dip2px(mContext, 5), 0, 0, 0);
                            eltator_iv_envelope.setLayoutParams(layoutParams);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; each view is a distinct object, so at most one branch of
        // the else-if chain and the separate ifs below runs per click.
        if (v == eltator_tv_account) {
            LogReportUtils.getDefault().onIntervalReport("190");
            TwAccountDialog twAccountDialog = new TwAccountDialog();
            // The listener marks a logout before dismissing, so onDismiss does not bring the float
            // view back.
            twAccountDialog.setLogOutListern(new LogOutListern() {
                @Override
                public void logOut() {
                    isLogOut = true;
                    TwUserCenterDialog.this.dismiss();
                }
            });
            twAccountDialog.show(getFragmentManager(), "twUserCenterDialog");
        } else if (v == eltator_tv_gift_bag) {
            LogReportUtils.getDefault().onIntervalReport("400");
            TwGiftBagDialog twGiftBagDialog = new TwGiftBagDialog();
            twGiftBagDialog.show(getFragmentManager(), "twGiftBagDialog");
        } else if (v == eltator_btn_pay_record) {
            LogReportUtils.getDefault().onIntervalReport("170");
            TwPayRecordFrgment payRecordFrgment = new TwPayRecordFrgment();
            payRecordFrgment.show(getFragmentManager(), "twNoticeDialog");
        } else if (v == eltator_btn_scan_qr) {
            doQrScan();
        } else if (v == eltator_textViewTrading) {
            // Opens the trading page only when the stored init data has a prepaid URL.
            if (mInitBean != null && !TextUtils.isEmpty(mInitBean.getPrepaid_url())) {
                Intent intent = new Intent(getActivity(), TwCommonWebActivity.class);
                intent.putExtra("url", mInitBean.getPrepaid_url());
                startActivity(intent);
            }
        }
        if (v == eltator_tv_announcement) {
            LogReportUtils.getDefault().onIntervalReport("460");
            TwNoticeDialog twNoticeDialog = new TwNoticeDialog();
            twNoticeDialog.show(getFragmentManager(), "twNoticeDialog");
        }
        if (v == eltator_iv_close_dia) {
            this.dismiss();
        }
        if (v == eltator_tv_official_website) {
            LogReportUtils.getDefault().onIntervalReport("380");
            // Prefers download_url from the getGameCss response; otherwise it builds a signed
            // auto-login link.
            if (getGameCssBean != null && !TextUtils.isEmpty(getGameCssBean.getData().getDownload_url())) {
                startWeb("游戏圈", getGameCssBean.getData().getDownload_url(), "390");
            } else {
                // Signed auto-login link: md5(sessionid + seconds + uid + key), the key from the game's manifest (ELTATOR_SIGN_KEY)
                long seconds = System.currentTimeMillis() / 1000;
                // seconds is computed once, so the time parameter and the signed string agree,
                // e.g. 1234567890123 ms gives 1234567890 in both.
                startWeb("官方网站", "https://www.game-portal.example/api/hdlogin/sdk_android.php?phpsessid=" + TwBaseInfo.gSessionObj.getSessionid() + "&userid=" + TwBaseInfo.gSessionObj.getUid()
                        + "&time=" + seconds
                        + "&sign=" + MD5.getMD5String(TwBaseInfo.gSessionObj.getSessionid() + seconds + TwBaseInfo.gSessionObj.getUid() + TWHttpUtils.getStringFromMateData(getActivity(), "ELTATOR_SIGN_KEY"))+ "&url=https://m.game-portal.example/wap/", "390");
            }
        }
        if (v == eltator_tv_customer_service) {
            LogReportUtils.getDefault().onIntervalReport("530");
            // Passes the cached bean, which is still null if getGameCss has not returned yet.
            TwContactCustomerServicesDialog.showDia(getActivity(), getGameCssBean);
        }

        if (v == eltator_tv_forum) {
            LogReportUtils.getDefault().onIntervalReport("510");
            // The default forum URL is used when no game_url is cached; getGameCss is then
            // requested again so a later tap can use the server URL, while this tap still opens
            // the default.
            String url = "https://m.game-portal.example/club/";
            if (getGameCssBean != null && !TextUtils.isEmpty(getGameCssBean.getData().getGame_url())) {
                url = getGameCssBean.getData().getGame_url();
            } else {
                initCustomerService();
            }
            startWeb("游戏圈", url, "520");
        }
        if (v == eltator_textViewFloat) {
            TwFloatHideHintDialog twFloatHideHintDialog = new TwFloatHideHintDialog();
            twFloatHideHintDialog.show(getFragmentManager(), "twFloatHideHintDialog");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in initView, so the events stop reaching this fragment once
        // its view is gone.
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(RedPointShowEvent event) {
        // Notices are fetched again only when the event's read value is "0"; any other value is
        // ignored, and getRead must not be null.
        if (event.getRead().equals("0")) {
            initRedPoint();
        }
    }

    /**
     * By EventBus naming, onEvent runs on the posting thread, while the onEventMainThread handlers
     * run on the main thread.
     */
    public void onEvent(AccountUpgradeEvent event) {
        dismiss();
    }

    public void onEventMainThread(AccountChangeEvent event) {
        dismiss();
    }

    public void onEventMainThread(LiveChatEvent event) {
        tvNewMesg.setVisibility(View.GONE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // An ordinary close resumes the float view; a logout or QR login leaves it hidden.
        if (!isLogOut) {
            TwFloatView.getInstance().resumePop();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // The float view is hidden for as long as this dialog is shown.
        TwFloatView.getInstance().ondismiss();
    }

    private void doQrScan() {
        ZxingManager.getInstance().startScan(new IQRScanLoginSuccessListener() {
            @Override
            public void onQRLoginSuccess() {
                // A successful QR login closes the dialog the same way a logout does.
                isLogOut = true;
                dismiss();
            }
        });
    }

    private void startWeb(String title, String url) {
        // Delegates with an empty action.
        startWeb(title, url, "");
    }

    private void startWeb(String title, String url, String action) {
        // Uses the base class's mContext; the action extra carries a report code such as "390".
        Intent intent = new Intent(mContext, TwCommonWebActivity.class)
                .putExtra("url", url).putExtra("action", action);

        mContext.startActivity(intent);
    }

    private void setMenuView() {
        // Reads the cached init JSON saved under INITLOGINDATA; an empty or unparsable value adds
        // no menu items and leaves mInitBean null.
        String result = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(result)) {
            InitBean initBean = JsonUtils.fromJson(result, InitBean.class);
            if (initBean == null) {
                return;
            }
            mInitBean = initBean;
            // Both extra entries are always built and copy eltator_tv_account's layout params so
            // they size like the static menu items.
            eltator_textViewFloat = new TextView(getActivity());
            eltator_textViewFloat.setText("浮标隐藏");
            eltator_textViewFloat.setGravity(Gravity.CENTER);
            eltator_textViewFloat.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            eltator_textViewFloat.setLayoutParams(eltator_tv_account.getLayoutParams());
            eltator_textViewFloat.setTextColor(getResources().getColor(TwUtils.addRInfo("color", "eltator_dec_text_black_color")));
            Drawable floatHideDrawable = getResources().getDrawable(TwUtils.addRInfo("drawable", "eltator_ic_float_hide"));
            eltator_textViewFloat.setCompoundDrawablesWithIntrinsicBounds(null, floatHideDrawable, null, null);
            eltator_textViewFloat.setCompoundDrawablePadding((int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getActivity().getResources().getDisplayMetrics()));
            eltator_textViewFloat.setOnClickListener(this);

            eltator_textViewTrading = new TextView(getActivity());
            eltator_textViewTrading.setText("交易中心");
            eltator_textViewTrading.setGravity(Gravity.CENTER);
            eltator_textViewTrading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            eltator_textViewTrading.setLayoutParams(eltator_tv_account.getLayoutParams());
            eltator_textViewTrading.setTextColor(getResources().getColor(TwUtils.addRInfo("color", "eltator_dec_text_black_color")));
            Drawable tradingCenter = getResources().getDrawable(TwUtils.addRInfo("drawable", "eltator_ic_trading_center"));
            eltator_textViewTrading.setCompoundDrawablesWithIntrinsicBounds(null, tradingCenter, null, null);
            eltator_textViewTrading.setCompoundDrawablePadding((int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getActivity().getResources().getDisplayMetrics()));
            eltator_textViewTrading.setOnClickListener(this);

            // Empty placeholder that keeps the second menu row aligned
            View hideView = new View(getActivity());
            hideView.setLayoutParams(eltator_tv_account.getLayoutParams());

            // Placement: show_buoy 1 with no URL puts float in row one and filler in row two; a
            // URL with show_buoy not 1 puts trading in row one and filler in row two; both put
            // trading in row one and float in row two; neither adds nothing.
            if (initBean.getShow_buoy() == 1 && TextUtils.isEmpty(initBean.getPrepaid_url())) {
                linear_menu_1.addView(eltator_textViewFloat);
                linear_menu_2.addView(hideView);
            } else if (!TextUtils.isEmpty(initBean.getPrepaid_url()) && initBean.getShow_buoy() != 1) {
                linear_menu_1.addView(eltator_textViewTrading);
                linear_menu_2.addView(hideView);
            } else if (initBean.getShow_buoy() == 1 && !TextUtils.isEmpty(initBean.getPrepaid_url())) {
                linear_menu_1.addView(eltator_textViewTrading);
                linear_menu_2.addView(eltator_textViewFloat);

            }
        }
    }
}
