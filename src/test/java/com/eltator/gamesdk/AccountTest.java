/*
 * Robolectric UI tests that drive the account flows end to end against the test server. Each test
 * logs in through the real login dialog and opens dialogs by fragment tag. It types into and
 * clicks views found by resource name, then waits on toasts, fragments or recorded SDK results.
 * Server state is set before login and read back afterwards to check what each flow sent. login
 * resets static SDK flags so that one test's dialogs do not block the next.
 */
package com.eltator.gamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.callback.RealNameRegisterCallBack;
import com.eltator.gamesdk.dialog.*;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Real name and its notices, account dialog, forget password. */
public class AccountTest extends SdkTestBase {
    /**
     * The account dialog and the change-password dialog use this same tag, so one replaces the
     * other. The checks call top() to wait for the expected class.
     */
    private static final String TOP = "twUserCenterDialog"; // account and change-password dialogs
    private final List<String> seen = new CopyOnWriteArrayList<>();

    private View v(String tag, String id) {
        // Looks the id up by name at run time through TwUtils.addRInfo instead of through R
        // constants.
        return fragment(tag).getView().findViewById(TwUtils.addRInfo("id", id));
    }

    private void click(String tag, String id) {
        v(tag, id).performClick();
        fragment(tag);
    }

    private void type(String tag, String id, String s) {
        ((TextView) v(tag, id)).setText(s);
    }

    private void toast(String text) {
        // Checks only the latest toast, so any newer toast shown in between makes the wait fail to
        // match.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void shown(String tag) {
        waitFor(() -> fragment(tag) != null && fragment(tag).isAdded());
    }

    private void gone(String tag) {
        waitFor(() -> fragment(tag) == null);
    }

    /** TwAPI.login, the login dialog's button (null name: the prefilled guest) */
    private void login(String name, String pwd) {
        // Static flags outlive a test, so they are cleared to let the notice and authentication
        // dialogs appear again.
        TwAntiOauthNoticeDialog.isShowing = false;
        TwAuthenticationNoticeDialog.isRegister = false;
        initSdk();
        TwAPI.getInstance().login(activity);
        // Waits until the account field is filled in, which the guest login with a null name
        // relies on.
        waitFor(() -> fragment("twLoginDialog") != null && ((TextView) v("twLoginDialog", "eltator_account_login_account")).length() > 0);
        if (name != null) {
            type("twLoginDialog", "eltator_account_login_account", name);
            type("twLoginDialog", "eltator_account_login_password", pwd);
        }
        click("twLoginDialog", "eltator_btn_login_account");
        waitFor(() -> TWSDK.getInstance().getUser() != null);
    }

    /** the account dialog as the user centre's 账号 opens it */
    private Fragment account(int upgrade) {
        // Sets the flag the account dialog reads for its upgrade entry; the tests below use 1 to
        // reach it and 0 to see it hidden.
        TwBaseInfo.isHaveAccountUpgrade = upgrade;
        new TwAccountDialog().show(activity.getFragmentManager(), TOP);
        return top(TwAccountDialog.class);
    }

    private Fragment top(Class<?> c) {
        waitFor(() -> c.isInstance(fragment(TOP)));
        return fragment(TOP);
    }

    @Test
    public void realNameVerification() {
        // Limit 1 makes the server's heartbeat answer carry limit data, so the notice opens right
        // after login.
        server.set("limit", 1);
        server.addAccount("kid", "pw");
        login("kid", "pw");
        String n = "antiOauthNoticeDialog", d = "twAuthenticationDialog";
        shown(n); // heartbeat answer
        Fragment notice = fragment(n);
        assertEquals("去认证", ((TextView) v(n, "eltator_btn_authenticate")).getText());
        RealNameRegisterCallBack cb = new RealNameRegisterCallBack() {
            public void realNameRegisterSuccessfully() { seen.add("ok"); }
            public void realNameRegisterCancel() { seen.add("cancel"); }
            public void realNameRegisterFailed() { seen.add("fail"); }
        };
        TwAPI.getInstance().showRealNameVerificationDialog(activity, cb);
        shown(d);
        click(d, "eltator_iv_close_dia");
        // Closing the verification dialog reports cancel and nothing else.
        assertEquals("[cancel]", seen.toString());
        // This callback records the authentication code, which is checked later as auth1.
        TwAPI.getInstance().setAuthenticationCallBack((code, result) -> seen.add("auth" + code));
        TwAPI.getInstance().showRealNameVerificationDialog(activity, cb);
        shown(d);
        click(d, "eltator_btn_submit");
        toast("请输入姓名");
        type(d, "eltator_et_authentication", "张三");
        click(d, "eltator_btn_submit");
        toast("请输入身份证号");
        // The ID check rejects this number, so the failed callback and the format-error toast
        // follow.
        type(d, "eltator_et_input_id", "11010120991301001X");
        click(d, "eltator_btn_submit");
        waitFor(() -> seen.contains("fail"));
        toast("身份证号码格式错误");
        // Uses a birth year twelve years back (in year Y, Y - 12), so the holder is a minor. The
        // age check below accepts 11 or more.
        type(d, "eltator_et_input_id", "110101" + (LocalDate.now().getYear() - 12) + "0101001X");
        click(d, "eltator_btn_submit");
        waitFor(() -> seen.contains("ok"));
        assertTrue(seen.contains("auth1"));
        // Success sets the session's fcm to 1, fills the authentication bean and stores 1 in the
        // per-uid preference uid_FCM.
        assertEquals("1", TwBaseInfo.gSessionObj.getFcm());
        assertEquals(1, TwAPI.getInstance().getAuthenticationBean().getCode());
        assertTrue(TwAPI.getInstance().getAuthenticationBean().getAge() >= 11);
        assertEquals(1, SPUtils.get(activity, TwBaseInfo.gSessionObj.getUid() + "_FCM", 0));
        waitFor(() -> !notice.isAdded()); // AntiOauthEvent
        gone(d);
        // A minor also gets a tips dialog whose text mentions minors, and its left button closes
        // it.
        shown("showDefaultDialog"); // minor: data tips
        assertTrue(((TextView) v("showDefaultDialog", "eltator_tv_dialog_content")).getText().toString().contains("未成年"));
        click("showDefaultDialog", "eltator_tv_dialog_lift");
        // next heartbeat: a minor is still limited; logout button
        waitFor(() -> fragment(n) != null && v(n, "eltator_btn_authenticate").getVisibility() == View.GONE);
        click(n, "eltator_btn_authenticate_logout");
        waitFor(() -> hasResult(TWSDK.CODE_LOGOUT_SUCCESS));
    }

    @Test
    public void changePasswordThenReLogin() {
        server.addAccount("bob", "old1");
        login("bob", "old1");
        Fragment acc = account(0);
        // Change password replaces the account dialog under the same tag.
        click(TOP, "eltator_change_psd");
        top(TwChangePsdDialog.class);
        // The checks run in this order: a missing old password, then new passwords that differ,
        // then the server's wrong-password answer.
        click(TOP, "eltator_btn_login_account");
        toast("请输入原密码");
        type(TOP, "eltator_old_psd", "bad");
        type(TOP, "eltator_new_psd", "new1");
        type(TOP, "eltator_again_new_psd", "new2");
        click(TOP, "eltator_btn_login_account");
        toast("您两次输入的密码不一致!");
        type(TOP, "eltator_again_new_psd", "new1");
        click(TOP, "eltator_btn_login_account");
        toast("原密码错误");
        long t = System.currentTimeMillis(); // not a double click
        // Real time has to pass, not looper time, because the gap is measured with
        // System.currentTimeMillis.
        waitFor(() -> System.currentTimeMillis() - t > 300);
        type(TOP, "eltator_old_psd", "old1");
        click(TOP, "eltator_btn_login_account");
        shown("TwLogoutAfterUpdataAccountDialog");
        // The server already holds the new password before the re-login prompt is answered.
        assertEquals("new1", server.account("bob").get("pwd"));
        click("TwLogoutAfterUpdataAccountDialog", "eltator_btn_back_login");
        waitFor(() -> hasResult(TWSDK.CODE_LOGOUT_SUCCESS) && !acc.isAdded()); // AccountChangeEvent
    }

    @Test
    public void bindPhoneThenSwitchAndUpgradeHint() {
        server.addAccount("bob", "pw");
        login("bob", "pw");
        // Flag 1 lets the upgrade entry be tapped at the end of the test.
        account(1);
        assertEquals(View.VISIBLE, v(TOP, "eltator_tv_registration").getVisibility()); // fcm 0
        click(TOP, "eltator_tv_binding_phone");
        String b = "twBindingPhoneDialog";
        shown(b);
        // Asking for a code with no phone number fails locally with a toast.
        click(b, "eltator_btn_get_code");
        toast("请输入手机号");
        type(b, "eltator_account_phone", "13800000000");
        click(b, "eltator_btn_get_code");
        toast("验证码已发送");
        click(b, "eltator_btn_bind_phone");
        toast("请输入验证码");
        // The code is read from what the test server issued for that number.
        type(b, "eltator_et_input_code", server.lastPhoneCode("13800000000"));
        click(b, "eltator_btn_bind_phone");
        gone(b);
        assertEquals("13800000000", server.account("bob").get("phone"));
        shown("twAuthenticationDialog"); // bind_switch: real name still needed
        // The first bind_switch call must carry scene 4.
        assertEquals("4", server.calls("bind_switch").get(0).get("scene"));
        click("twAuthenticationDialog", "eltator_iv_close_dia");
        // The account has a phone now, so upgrading shows the hint dialog rather than the upgrade
        // form.
        click(TOP, "eltator_tv_account_upgrade");
        shown("twAccountUpgradeHintDialog"); // checkBindPhones -16
    }

    @Test
    public void guestUpgradeLeadsToReLogin() {
        // A null name logs in as the guest that the login dialog filled in.
        login(null, null);
        String guest = TwBaseInfo.gSessionObj.getUname(), u = "twAccountUpgradeDialog";
        // A guest login on its own sets the upgrade flag to 1.
        assertEquals(1, TwBaseInfo.isHaveAccountUpgrade); // a guest may upgrade
        account(1);
        click(TOP, "eltator_tv_account_upgrade");
        shown(u); // checkBindPhones 1
        click(u, "eltator_btn_upgrade");
        toast("请输入新账号");
        type(u, "eltator_et_upgrade_account", "dave");
        type(u, "eltator_et_upgrade_psd", "pw9");
        click(u, "eltator_btn_upgrade");
        shown("TwLogoutAfterUpdataAccountDialog"); // AccountUpgradeEvent
        // The server replaces the guest account rather than copying it: the old name is gone and
        // dave is not a guest.
        assertNull(server.account(guest));
        assertEquals("false", server.account("dave").get("guest"));
        click("TwLogoutAfterUpdataAccountDialog", "eltator_btn_back_login");
        waitFor(() -> hasResult(TWSDK.CODE_LOGOUT_SUCCESS));
    }

    @Test
    public void accountDialogLinksAndSimulationReport() {
        login(null, null);
        account(0);
        // With flag 0 the upgrade entry is hidden.
        assertEquals(View.GONE, v(TOP, "eltator_tv_account_upgrade").getVisibility());
        click(TOP, "eltator_tv_agreement_privacy");
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(TwCommonWebActivity.class.getName(), i.getComponent().getClassName());
        // The privacy link opens the shared web Activity and passes the page address as the url
        // extra.
        assertEquals("http://127.0.0.1/page/secret", i.getStringExtra("url"));
        // Six taps on the title trigger simulationReport, and the server records its
        // SDK_SIMULATION event.
        for (int n = 0; n < 6; n++) {
            click(TOP, "eltator_tv_top_title");
        }
        waitFor(() -> server.reports().stream().anyMatch(r -> "SDK_SIMULATION".equals(r.get("event"))));
    }

    @Test
    public void forgetPasswordSetsNewPasswordThatLogsIn() {
        server.addAccount("erin", "old1");
        login("erin", "old1");
        String b = "twBindingPhoneDialog", f = "twForgetPsdDialog", p = "twSetPsdDialog", ph = "13900000000";
        // Binds a phone first, because the forgot-password flow below verifies the account through
        // it.
        new TwBindingPhoneDialog().show(activity.getFragmentManager(), b);
        shown(b);
        type(b, "eltator_account_phone", ph);
        click(b, "eltator_btn_get_code");
        // Waits for the code to be issued rather than for a toast, then types it in.
        waitFor(() -> server.lastPhoneCode(ph) != null);
        type(b, "eltator_et_input_code", server.lastPhoneCode(ph));
        click(b, "eltator_btn_bind_phone");
        gone(b);
        // Logs out and opens the login dialog again to reach its forgot-password link.
        TwAPI.getInstance().logout(activity);
        waitFor(() -> hasResult(TWSDK.CODE_LOGOUT_SUCCESS));
        TwAPI.getInstance().login(activity);
        shown("twLoginDialog");
        click("twLoginDialog", "eltator_login_forget_password");
        shown(f);
        // The account name and phone must match the ones bound above.
        type(f, "eltator_input_account", "erin");
        type(f, "eltator_input_phone", ph);
        click(f, "eltator_btn_get_code");
        toast("验证码发送成功");
        type(f, "eltator_et_input_code", server.lastPhoneCode(ph));
        click(f, "eltator_btn_bind_phone");
        shown(p);
        type(p, "eltator_new_psd", "new1");
        type(p, "eltator_again_new_psd", "new1");
        click(p, "eltator_btn_set_psd");
        // Setting the new password also closes the forgot-password dialog.
        gone(f);
        // Clears earlier results, so only the automatic login that follows can satisfy the next
        // wait.
        results.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the auto login's count-down
        waitFor(() -> hasResult(TWSDK.CODE_LOGIN_SUCCESS));
        assertEquals("erin", TwBaseInfo.gSessionObj.getUname());
        assertEquals("new1", server.account("erin").get("pwd"));
        account(0);
        assertEquals(View.GONE, v(TOP, "eltator_tv_binding_phone").getVisibility()); // bindPhone 1
    }
}
