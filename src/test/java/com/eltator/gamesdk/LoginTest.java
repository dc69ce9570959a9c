/*
 * Exercises the account session through TwAPI and TwControlCenter against the test server: manual
 * and history login, auto login, register then login, logout, exit, account deletion and the
 * agreement dialog. Helpers find views inside dialog fragments by tag and by resource id name
 * through TwUtils.addRInfo. waitFor polls until the network answer has produced a result code,
 * toast or filled field. Result codes sent to the game collect in the base class's results, which
 * some tests clear so that a later wait only sees the new outcome.
 */
package com.eltator.gamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.login.*;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Account session through TwAPI: login, auto login, logout, exit, delete account, agreement. */
public class LoginTest extends SdkTestBase {
    /**
     * Fragment tags of the login dialog, the shared tips dialog and the real-name notice dialog.
     */
    static final String LOGIN = "twLoginDialog", TIPS = "showDefaultDialog",
            NOTICE = "twAuthenticationNoticeDialog";
    final TwAPI api = TwAPI.getInstance();
    final TwControlCenter center = TwControlCenter.getInstance();

    /**
     * Looks up a view by its id name inside the dialog of the fragment with this tag; if that
     * fragment is not attached, this fails with a NullPointerException.
     */
    View view(String tag, String id) {
        return ((DialogFragment) fragment(tag)).getDialog().findViewById(TwUtils.addRInfo("id", id));
    }

    String text(String tag, String id) {
        return ((TextView) view(tag, id)).getText().toString();
    }

    String account() {
        return text(LOGIN, "eltator_account_login_account");
    }

    void click(String tag, String id) {
        view(tag, id).performClick();
    }

    /** opens the login dialog and waits for its fields to be filled; returns the account */
    String openLogin() {
        api.login(activity);
        // The fields are filled after login() returns, so the account is read only once it is
        // non-empty.
        waitFor(() -> !account().isEmpty());
        return account();
    }

    /**
     * Logs in with whatever account the dialog pre-fills, waits for the login-success code and
     * returns that account name.
     */
    String loginGuest() {
        String name = openLogin();
        click(LOGIN, "eltator_btn_login_account");
        waitFor(() -> hasResult(TWSDK.CODE_LOGIN_SUCCESS));
        return name;
    }

    /**
     * The latest popup window shown in the application, such as the account history list or the
     * auto-login loading bar.
     */
    PopupWindow pop() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** the login dialog's root: a square of the screen's shorter side (the width here) */
    void rootIsSquare(Class<?> root) {
        View v = fragment(LOGIN).getView();
        assertTrue(root.isInstance(v));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, v.getMeasuredWidth());
        assertEquals(v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /**
     * Checks that the tips dialog shows msg, then closes it with its left button.
     */
    void closeTips(String msg) {
        assertEquals(msg, text(TIPS, "eltator_tv_dialog_content"));
        click(TIPS, "eltator_tv_dialog_lift");
        assertNull(fragment(TIPS)); // the shared instance leaves this activity
    }

    @Test
    public void loginWrongPasswordThenHistoryPick() {
        initSdk();
        // Each login is sent straight through TwHttpUtils, so the device holds six accounts before
        // the dialog opens.
        for (int i = 0; i < 6; i++) { // six accounts used on this device
            server.addAccount("u" + i, "p" + i);
            TwHttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", "u" + i)
                    .addParams("pwd", "p" + i).build().execute();
        }
        // Login calls 0 to 5 are these six, call 6 is the wrong-password attempt and call 7 is the
        // history pick.
        waitFor(() -> server.calls("login").size() == 6);
        List<String> heard = new ArrayList<>();
        // The listener gets the uid and token on success, and the test keeps them as uid:token so
        // they can be compared with the session id.
        api.setLoginForResultListern(new LoginForResultListern() {
            public void loginSuccess(String uid, String token) { heard.add(uid + ":" + token); }
            public void loginFail(int code, String msg) { }
        });
        openLogin();
        rootIsSquare(TwLoginBaseView.class);
        ((EditText) view(LOGIN, "eltator_account_login_password")).setText("wrong");
        click(LOGIN, "eltator_btn_login_account");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
        assertNull(TWSDK.getInstance().getUser());

        click(LOGIN, "eltator_account_login_more");
        ListView list = (ListView) pop().getContentView();
        assertEquals(5 + 2, list.getCount()); // at most 5, between header and footer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays the rows out
        ViewGroup current = (ViewGroup) list.getChildAt(1); // the account in the field: marked, as high as the others
        assertEquals(View.VISIBLE, current.getChildAt(0).getVisibility());
        // Rows 2 to 5 must match the height of the current row; the bound uses getChildCount
        // because only rows that are laid out exist as children.
        for (int i = 2; i < Math.min(list.getChildCount(), 6); i++) {
            assertEquals(current.getHeight(), list.getChildAt(i).getHeight());
        }
        View row = null;
        // Building adapter views for positions 1 to 5 leaves row holding the fifth account, whose
        // second child is the clickable name.
        for (int i = 1; i <= 5; i++) row = list.getAdapter().getView(i, null, list);
        TextView pick = (TextView) ((ViewGroup) row).getChildAt(1);
        String name = pick.getText().toString();
        pick.performClick();
        assertEquals(name, account());
        // Picking a history account fills a 32-character password in place of the wrong one typed
        // before.
        assertEquals(32, text(LOGIN, "eltator_account_login_password").length());

        // The server answers this account's login with a pending-deletion message, which the tips
        // dialog shows after login.
        server.setPendingDeletion(name, "注销申请已撤销");
        click(LOGIN, "eltator_btn_login_account");
        waitFor(() -> hasResult(TWSDK.CODE_LOGIN_SUCCESS));
        // The history login is sent with type 2.
        assertEquals("2", server.calls("login").get(7).get("type"));
        assertNull(fragment(LOGIN));
        String uid = server.account(name).get("uid");
        assertEquals(uid, api.getUid());
        // The session id matches TwBaseInfo.gSessionObj and is the token the listener received.
        assertEquals(TwBaseInfo.gSessionObj.getSessionid(), api.getSessionId(activity));
        assertEquals(uid + ":" + api.getSessionId(activity), heard.get(0));
        assertTrue(center.isLogin(activity));
        assertEquals(name, center.getAccount(activity));
        assertTrue(TwFloatView.getInstance().isShowing());
        closeTips("注销申请已撤销");
    }

    @Test
    public void loginDialogRootsLinksAndNoNetwork() {
        // With no active network, login opens no dialog; the earlier network info is put back
        // afterwards.
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        api.login(activity);
        assertNull(fragment(LOGIN));
        shadowOf(cm).setActiveNetworkInfo(network);

        Bundle meta = meta();
        // Connect mode 2 makes the login root TwLoginBaseView_qudao, and channel 56 later makes it
        // TwLoginBaseView_tencent.
        meta.putInt("ELTATOR_CONNECT_MODE", 2);
        initSdk();
        openLogin();
        rootIsSquare(TwLoginBaseView_qudao.class);
        // Moving focus from the password field to the account field shows the account field's
        // clear button.
        view(LOGIN, "eltator_account_login_password").requestFocus();
        view(LOGIN, "eltator_account_login_account").requestFocus();
        assertEquals(View.VISIBLE, view(LOGIN, "eltator_login_del_account").getVisibility());
        click(LOGIN, "eltator_login_del_account");
        // The clear button empties both the account and the password, so their concatenation is
        // empty.
        assertEquals("", account() + text(LOGIN, "eltator_account_login_password"));
        click(LOGIN, "eltator_login_forget_password");
        assertNotNull(fragment("twForgetPsdDialog"));
        ((DialogFragment) fragment(LOGIN)).dismiss();
        meta.putInt("ELTATOR_CHANNELID", 56);
        initSdk();
        openLogin();
        rootIsSquare(TwLoginBaseView_tencent.class);
    }

    @Test
    public void autoLoginTimesOutIntoSavedAccount() {
        initSdk();
        server.addAccount("alice", "secret1");
        // Auto login is on and an account and password are saved, so login shows the loading popup
        // with the account name instead of the login dialog.
        SPUtils.put(activity, "isautologin", true);
        TwUtils.setSharePreferences(activity, "eltator_account", "alice");
        TwUtils.setSharePreferences(activity, "eltator_password", "secret1");
        api.login(activity);
        PopupWindow pop = pop();
        assertEquals("亲爱的alice，登陆中", ((TextView) pop.getContentView()
                .findViewById(TwUtils.addRInfo("id", "eltator_tv_loading_text"))).getText().toString());
        waitFor(() -> hasResult(TWSDK.CODE_LOGIN_SUCCESS));
        // After success the loading popup is closed and the login dialog was never opened.
        assertFalse(pop.isShowing());
        assertEquals("alice", center.getAccount(activity));
        assertNull(fragment(LOGIN));
    }

    @Test
    public void registerThenLoginsSwitchAndFailure() {
        initSdk();
        server.addAccount("bob", "secret2");
        server.setForce(1, 0); // real-name notice after login
        // registerSuccess logs the new account straight in, using the same loading popup as auto
        // login.
        center.registerSuccess(activity, "bob", "secret2", true, TwBaseInfo.gAppId);
        assertEquals("亲爱的bob，登陆中", ((TextView) pop().getContentView()
                .findViewById(TwUtils.addRInfo("id", "eltator_tv_loading_text"))).getText().toString());
        waitFor(() -> hasResult(TWSDK.CODE_LOGIN_SUCCESS));
        assertNull(fragment(NOTICE)); // not right after registering
        api.logout(activity);
        waitFor(() -> hasResult(TWSDK.CODE_LOGOUT_SUCCESS));
        results.clear();
        // After logout the login dialog pre-fills the last account, and a manual login does show
        // the notice.
        assertEquals("bob", openLogin());
        click(LOGIN, "eltator_btn_login_account");
        waitFor(() -> hasResult(TWSDK.CODE_LOGIN_SUCCESS));
        assertNotNull(fragment(NOTICE));
        click(NOTICE, "eltator_btn_authenticate_dismiss");
        assertNull(fragment(NOTICE));

        // Auto login with a wrong password: the switch-account button on its loading popup closes
        // the popup and leaves the login dialog, which is then dismissed.
        center.autoLogin(activity, "bob", "bad", false, TwBaseInfo.gAppId);
        PopupWindow pop = pop();
        pop.getContentView().findViewById(TwUtils.addRInfo("id", "eltator_btn_swi_account")).performClick();
        assertFalse(pop.isShowing());
        ((DialogFragment) fragment(LOGIN)).dismiss();
        // With error dialogs turned on, the same failed auto login reports the login-fail code and
        // shows the tips dialog, and the login dialog is open again afterwards.
        api.setShowDialogForLoginResultError(true);
        center.autoLogin(activity, "bob", "bad", false, TwBaseInfo.gAppId);
        waitFor(() -> hasResult(TWSDK.CODE_LOGIN_FAIL));
        closeTips("账号或密码错误");
        assertNotNull(fragment(LOGIN));
    }

    @Test
    public void logoutEndsTheSession() {
        initSdk();
        loginGuest();
        api.logout(activity);
        waitFor(() -> hasResult(TWSDK.CODE_LOGOUT_SUCCESS));
        // Logout makes exactly one unlogin call and clears the session, uid, login flag, account
        // and float view.
        assertEquals(1, server.calls("unlogin").size());
        assertNull(api.getSessionId(activity));
        assertNull(api.getUid());
        assertFalse(center.isLogin(activity));
        assertEquals("", center.getAccount(activity));
        assertFalse(TwFloatView.getInstance().isShowing());
        api.login(activity); // no auto login after logout
        assertNotNull(fragment(LOGIN));
    }

    @Test
    public void exitAsksFirst() {
        initSdk();
        List<String> exits = new ArrayList<>();
        String tag = "退出确认";
        // Cancel closes the confirm dialog without running the callback and confirm runs it once;
        // exit without a callback reports exit-success and finishes the activity.
        api.exit(activity, () -> exits.add("exit"));
        click(tag, "eltator_tv_exit_cancel");
        assertNull(fragment(tag));
        api.exit(activity, () -> exits.add("exit"));
        click(tag, "eltator_tv_exit_confirm");
        assertEquals(1, exits.size());
        api.exit(activity);
        click(tag, "eltator_tv_exit_confirm");
        assertTrue(hasResult(TWSDK.CODE_EXIT_SUCCESS));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteAccountThenItsLoginFails() {
        initSdk();
        String name = loginGuest(), tag = "twDeleteAccountTipsDialog";
        api.deleteAccount(activity);
        // Declining the deletion tips leaves the server account undeleted, while agreeing deletes
        // it and logs out.
        click(tag, "eltator_delete_account_tv_not_agree");
        assertNull(fragment(tag));
        assertEquals("false", server.account(name).get("deleted"));
        api.deleteAccount(activity);
        click(tag, "eltator_delete_account_tv_agree");
        waitFor(() -> hasResult(TWSDK.CODE_LOGOUT_SUCCESS));
        assertEquals("true", server.account(name).get("deleted"));
        assertFalse(center.isLogin(activity));
        // The deleted account is still pre-filled, but logging in with it now ends in a toast.
        assertEquals(name, openLogin());
        // Toasts are reset so that waitFor only sees the one from this login.
        ShadowToast.reset();
        click(LOGIN, "eltator_btn_login_account");
        waitFor(() -> "账号已注销".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void agreementFromInitData() {
        server.set("agreement", "第一条 协议正文");
        initSdk();
        assertEquals("第一条 协议正文", api.getAgreement());
        api.showAgreementDialog();
        game.recreate(); // e.g. a rotation: the dialog is made again with its page
        activity = game.get();
        assertEquals("用户协议", ((TextView) view("twAgreementDialog", "eltator_tv_top_title")).getText().toString());
        // The web view loads a data URL whose part after the first comma is Base64; decoding it
        // must give back the agreement text.
        String url = shadowOf((WebView) view("twAgreementDialog", "eltator_dialog_webview")).getLastLoadedUrl();
        assertTrue(new String(Base64.decode(url.substring(url.indexOf(',') + 1), 0)).contains("第一条 协议正文"));
        click("twAgreementDialog", "eltator_iv_close_dia");
        assertNull(fragment("twAgreementDialog"));
    }
}
