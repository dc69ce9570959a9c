package com.eltator.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.dialog.TwGiftBagDialog;
import com.eltator.gamesdk.dialog.TwUserCenterDialog;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.zxing.ZxingManager;
import com.eltator.stub.server.SdkServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class UserCenterTest extends SdkTestBase {

    private static int id(String name) {
        return TwUtils.addRInfo("id", name);
    }

    private static View view(Fragment f, String name) {
        return f.getView().findViewById(id(name));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String item(ViewGroup list, int i) {
        return text(list.getChildAt(i).findViewById(id("eltator_tv_item_text")));
    }

    private static String text(Fragment f, String name) {
        return text(view(f, name));
    }

    /** accountCenter logged out opens login; the device guest logs in; then the user centre */
    private TwUserCenterDialog openUserCenter() {
        initSdk();
        TwAPI.getInstance().accountCenter(activity);
        Fragment login = fragment("twLoginDialog");
        waitFor(() -> ((EditText) view(login, "eltator_account_login_account")).length() > 0);
        view(login, "eltator_btn_login_account").performClick();
        waitFor(() -> TWSDK.getInstance().getUser() != null && TwFloatView.getInstance().getGameEventBean() != null);
        TwAPI.getInstance().accountCenter(activity);
        TwUserCenterDialog uc = (TwUserCenterDialog) fragment("twUserCenterDialog");
        waitFor(() -> uc.getGameCssBean != null);
        return uc;
    }

    private Intent nextWeb() {
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(TwCommonWebActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    private String clip() {
        return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void userCenterShowsAccountRedDotBadgeMenuAndPages() {
        server.set("onkf_unread", 1);
        TwConnectSDK.getInstance().setUserExtraDataString(null);
        TwUserCenterDialog uc = openUserCenter();
        assertEquals(TWSDK.getInstance().getUser().getUsername(), text(uc, "eltator_tv_user_account"));
        waitFor(() -> view(uc, "eltator_iv_red_dot").getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(uc, "tvNewMesg").getVisibility());
        assertEquals(View.VISIBLE, view(uc, "eltator_btn_scan_qr").getVisibility());
        // show_buoy 1 + prepaid_url: 交易中心 in row 1, 浮标隐藏 in row 2
        ViewGroup row1 = (ViewGroup) view(uc, "linear_menu_1"), row2 = (ViewGroup) view(uc, "linear_menu_2");
        View trading = row1.getChildAt(row1.getChildCount() - 1);
        assertEquals("交易中心", text(trading));
        assertEquals("浮标隐藏", text(row2.getChildAt(row2.getChildCount() - 1)));
        for (ViewGroup row : new ViewGroup[]{row1, row2}) { // the texts of a menu row stand on one line
            for (int i = 1; i < row.getChildCount(); i++) {
                View first = row.getChildAt(0), cell = row.getChildAt(i);
                assertEquals(first.getTop() + first.getBaseline(), cell.getTop() + cell.getBaseline());
            }
        }
        trading.performClick();
        assertEquals(SdkServer.HOST + "/page/prepaid", nextWeb().getStringExtra("url"));
        view(uc, "eltator_tv_official_website").performClick();
        assertEquals(SdkServer.HOST + "/page/forum", nextWeb().getStringExtra("url"));
        view(uc, "eltator_tv_forum").performClick();
        Intent forum = nextWeb();
        assertEquals(SdkServer.HOST + "/page/trade", forum.getStringExtra("url"));
        assertNull(Robolectric.buildActivity(TwCommonWebActivity.class, forum).setup().get().getActionBar());
        waitFor(() -> server.reports().stream().anyMatch(r -> "520".equals(r.get("action"))));

        // event envelope
        View envelope = view(uc, "eltator_iv_envelope");
        assertEquals(View.VISIBLE, envelope.getVisibility());
        envelope.performClick();
        assertEquals("请先进入游戏", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        TWUserExtraData role = new TWUserExtraData();
        role.setServerID("s1");
        role.setRoleID("r9");
        role.setRoleName("hero");
        TwAPI.getInstance().submitExtendData(activity, role);
        envelope.performClick();
        String url = nextWeb().getStringExtra("url");
        assertTrue(url, url.startsWith(SdkServer.HOST + "/page/event?token=" + TWSDK.getInstance().getUser().getToken()));
        assertTrue(url, url.contains("role_id=r9") && url.contains("role_name=hero") && url.contains("server_id=s1"));

        // closing brings the float button back
        view(uc, "eltator_iv_close_dia").performClick();
        assertNull(fragment("twUserCenterDialog"));
        waitFor(() -> TwFloatView.getInstance().getContentView().findViewById(id("img_floatwindows")).getVisibility() == View.VISIBLE);

        // after a logout the next account has no role until its game sends one
        TwAPI.getInstance().logout(activity);
        waitFor(() -> TWSDK.getInstance().getUser() == null);
        server.addAccount("userb", "123456");
        TwControlCenter.getInstance().autoLogin(activity, "userb", "123456", false, TwBaseInfo.gAppId);
        waitFor(() -> TWSDK.getInstance().getUser() != null && TwFloatView.getInstance().getGameEventBean() != null);
        TwAPI.getInstance().accountCenter(activity);
        ShadowToast.reset();
        view(fragment("twUserCenterDialog"), "eltator_iv_envelope").performClick();
        assertEquals("请先进入游戏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void officialSiteWithoutAServerPageIsSignedWithTheGamesKey() {
        server.set("download_url", "");
        meta().putString("ELTATOR_SIGN_KEY", "game_sign_key");
        TwUserCenterDialog uc = openUserCenter();
        view(uc, "eltator_tv_official_website").performClick();
        Uri link = Uri.parse(nextWeb().getStringExtra("url"));
        LoginReturn session = TwBaseInfo.gSessionObj;
        assertEquals(session.getSessionid(), link.getQueryParameter("phpsessid"));
        assertEquals(MD5.getMD5String(session.getSessionid() + link.getQueryParameter("time") + session.getUid() + "game_sign_key"),
                link.getQueryParameter("sign"));
    }

    @Test
    public void readingEveryNoticeClearsTheRedDot() {
        TwUserCenterDialog uc = openUserCenter();
        waitFor(() -> view(uc, "eltator_iv_red_dot").getVisibility() == View.VISIBLE);
        view(uc, "eltator_tv_announcement").performClick();
        Fragment notice = fragment("twNoticeDialog");
        ViewGroup list = (ViewGroup) view(notice, "eltator_ll_list");
        for (int i = 0; i < 3; i++) {
            final int read = i;
            waitFor(() -> list.getChildCount() == 3);
            assertTrue(item(list, i).startsWith("[未读] "));
            list.getChildAt(i).performClick();
            assertTrue(text(notice, "eltator_tv_notice_content").contains("公告"));
            view(notice, "eltator_iv_close_dia").performClick();
            waitFor(() -> server.calls("read_gg").size() == read + 1);
        }
        waitFor(() -> view(uc, "eltator_iv_red_dot").getVisibility() == View.GONE);
    }

    @Test
    public void payRecordsOfANewUserAreEmpty() { // with an order: PayTest
        TwUserCenterDialog uc = openUserCenter();
        view(uc, "eltator_btn_pay_record").performClick();
        Fragment records = fragment("twNoticeDialog");
        waitFor(() -> view(records, "eltator_tv_empty").getVisibility() == View.VISIBLE);
    }

    @Test
    public void giftGotShowsItsCodeCopiesItAndFillsTheNumberCase() {
        TwUserCenterDialog uc = openUserCenter();
        view(uc, "eltator_tv_gift_bag").performClick();
        TwGiftBagDialog bag = (TwGiftBagDialog) fragment("twGiftBagDialog");
        Fragment gifts = bag.getChildFragmentManager().findFragmentByTag("twGiftBagFragment");
        Fragment box = bag.getChildFragmentManager().findFragmentByTag("twNumberCaseFrgment");
        ViewGroup list = (ViewGroup) view(gifts, "eltator_ll_list");
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(id("eltator_btn_item")).performClick();
        waitFor(() -> fragment("twGetGiftCodeDialog") != null);
        Fragment codeDialog = fragment("twGetGiftCodeDialog");
        String code = server.giftCodes(TWSDK.getInstance().getUser().getUsername()).get(0);
        assertEquals(code, text(codeDialog, "eltator_tv_giftcode"));
        view(codeDialog, "eltator_getgiftcode_copy").performClick();
        assertEquals(code, clip());
        assertNull(fragment("twGetGiftCodeDialog"));

        ((RadioButton) view(bag, "eltator_rb_select_case_number")).setChecked(true);
        ViewGroup codes = (ViewGroup) view(box, "eltator_ll_list");
        waitFor(() -> codes.getChildCount() == 1);
        assertTrue(item(codes, 0).contains(code));
        ((RadioButton) view(bag, "eltator_rb_select_gift")).setChecked(true);
        bag.getChildFragmentManager().executePendingTransactions();
        assertSame(gifts, bag.getChildFragmentManager().findFragmentByTag("twGiftBagFragment"));
        assertTrue(box.isHidden() && !gifts.isHidden() && list.getChildCount() == 2);

        list.getChildAt(1).findViewById(id("eltator_btn_item")).performClick();
        waitFor(() -> fragment("twGetGiftCodeDialog") != null);
        game.recreate(); // e.g. a rotation: the code dialog is made again with its code
        activity = game.get();
        String second = server.giftCodes(TWSDK.getInstance().getUser().getUsername()).get(1);
        assertEquals(second, text(fragment("twGetGiftCodeDialog"), "eltator_tv_giftcode"));
    }

    @Test
    public void customerServiceOptionsFollowTheServerAndFallBack() {
        server.set("pyq", "0");
        server.set("onkf_unread", 1);
        TwUserCenterDialog uc = openUserCenter();
        view(uc, "eltator_tv_customer_service").performClick();
        Fragment cs = fragment("twContactCustomerServicesDialog");
        assertEquals(View.GONE, view(cs, "eltator_tv_add_qq_group").getVisibility());
        assertEquals(View.VISIBLE, view(cs, "eltator_tv_call_phone").getVisibility());
        assertEquals(SdkServer.HOST + "/page/livechat", shadowOf(TwConnectSDK.getInstance().liveChatView).getLastLoadedUrl());

        view(cs, "eltator_tv_call_phone").performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:4000000000", dial.getAction() + " " + dial.getDataString());

        // no QQ app: the online chat page, which marks the chat read
        shadowOf(activity.getApplication()).checkActivities(true);
        view(cs, "tvNewMesg").setVisibility(View.VISIBLE);
        view(cs, "eltator_tv_add_qq").performClick();
        Intent online = nextWeb();
        assertEquals(SdkServer.HOST + "/page/kf", online.getStringExtra("url"));
        Robolectric.buildActivity(TwCommonWebActivity.class, online).setup();
        assertEquals(View.GONE, view(cs, "tvNewMesg").getVisibility());
        assertEquals(View.GONE, view(uc, "tvNewMesg").getVisibility());

        view(cs, "eltator_tv_add_wx_gzh").performClick();
        assertEquals("eltator_game", clip());
        assertNotNull(fragment("gzh"));
    }

    @Test
    public void qrScanConfirmedWithTheServerClosesTheUserCenter() {
        TwUserCenterDialog uc = openUserCenter();
        view(uc, "eltator_btn_scan_qr").performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ZxingManager.ACTION_SCAN, scan.intent.getAction());

        TwAPI.getInstance().onActivityResult(scan.requestCode, Activity.RESULT_CANCELED, null);
        assertTrue(server.calls("qr_login").isEmpty());
        assertSame(uc, fragment("twUserCenterDialog"));

        TwAPI.getInstance().onActivityResult(scan.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(ZxingManager.EXTRA_SCAN_RESULT, "qr-123"));
        waitFor(() -> fragment("twUserCenterDialog") == null);
        assertEquals("qr-123", server.calls("qr_login").get(0).get("qrcode"));
    }
}
