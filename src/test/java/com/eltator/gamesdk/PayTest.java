/*
 * Runs payment flows on a fresh game activity. Each test logs in by auto login against the test
 * server, calls TwAPI.pay or payV2, presses pay in the dialog, then returns from the web payment
 * page so the SDK checks the order. The server's order state decides the outcome: an unpaid order
 * reports pay-fail and stays in the local order store, while a paid one reports success and is
 * removed. Forced verification or a missing session stops the flow before any order exists.
 */
package com.eltator.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.sql.dao.OrderDaoImpl;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends SdkTestBase {
    /**
     * Hides the base class's game controller, so pause and resume act on this class's own
     * activity.
     */
    private ActivityController<Activity> game;

    @Override
    public void setUpGame() {
        super.setUpGame();
        game = Robolectric.buildActivity(Activity.class).setup();
        activity = game.get();
    }

    private void login(String uname) {
        initSdk();
        server.addAccount(uname, "123456");
        // Auto login with the password the server account was given, then a wait until the
        // login-success code reaches the game.
        TwControlCenter.getInstance().autoLogin(activity, uname, "123456", false, TwBaseInfo.gAppId);
        waitFor(() -> hasResult(TWSDK.CODE_LOGIN_SUCCESS));
    }

    private TWPayParams params(String name, int price) {
        TWPayParams p = new TWPayParams();
        p.setProductId("p1");
        p.setProductName(name);
        p.setPrice(price);
        p.setServerId("s1");
        p.setRoleId("r1");
        p.setRoleName("hero");
        return p;
    }

    private View view(String dialogTag, String id) {
        return fragment(dialogTag).getView().findViewById(TwUtils.addRInfo("id", id));
    }

    /** clicks pay, checks the payment page opened, comes back from it (a test may mark the order paid); returns the order id */
    private String payAndReturn(String tag, boolean markPaid) {
        view(tag, "eltator_btn_pay").performClick();
        // Waits for both the server order and the started payment activity, since the order is
        // created after the click returns.
        waitFor(() -> !server.orders().isEmpty() && shadowOf(activity).peekNextStartedActivity() != null);
        String orderId = server.orders().get(0).get("order_id");
        if (markPaid) {
            // Marking the order paid before the return makes the status seen after it paid.
            server.markPaid(orderId);
        }
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(TwCommonWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/pay/page?order_id=" + orderId));
        // Opening and finishing the payment page, then pausing and resuming the game, is the
        // return after which the pay result arrives.
        Robolectric.buildActivity(TwCommonWebActivity.class, page).setup().get().finish();
        game.pause().resume();
        return orderId;
    }

    @Test
    public void payUnpaidReachesGameStoresOrderAndListsIt() {
        login("payer1");
        TwAPI.getInstance().pay(activity, params("金币", 6));
        assertEquals("商品：金币", ((TextView) view("twPayDialog", "eltator_tv_pay_product")).getText().toString());
        assertEquals("金额：6元", ((TextView) view("twPayDialog", "eltator_tv_pay_amount")).getText().toString());
        String orderId = payAndReturn("twPayDialog", false);
        waitFor(() -> hasResult(TWSDK.CODE_PAY_FAIL));
        // Results are stored as code:message, so the pay-fail message is matched exactly.
        assertTrue(results.contains(TWSDK.CODE_PAY_FAIL + ":pay fail"));
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertEquals("金币", server.orders().get(0).get("product_name"));
        // The unpaid order stays in the local order store and shows up in the pay records list.
        assertNotNull(new OrderDaoImpl(activity).queryFirst("order_id=?", new String[]{orderId}));
        // the user centre's pay records list it
        TwAPI.getInstance().accountCenter(activity);
        view("twUserCenterDialog", "eltator_btn_pay_record").performClick();
        waitFor(() -> fragment("twNoticeDialog") != null && ((ViewGroup) view("twNoticeDialog", "eltator_ll_list")).getChildCount() == 1);
        String item = ((TextView) view("twNoticeDialog", "eltator_tv_item_text")).getText().toString();
        // A record row starts with the product, amount and status, and contains the order id.
        assertTrue(item, item.startsWith("金币  6元  未支付") && item.contains(orderId));
    }

    @Test
    public void payV2MarkedPaidSucceedsAndRemovesOrder() {
        login("payer2");
        TwAPI.getInstance().payV2(activity, params("钻石", 30));
        assertEquals("金额：30元", ((TextView) view("twPayNewDialog", "eltator_tv_pay_amount")).getText().toString());
        String orderId = payAndReturn("twPayNewDialog", true);
        waitFor(() -> hasResult(TWSDK.CODE_PAY_SUCCESS));
        // A paid order is deleted from the local store.
        assertNull(new OrderDaoImpl(activity).queryFirst("order_id=?", new String[]{orderId}));
    }

    @Test
    public void forcedVerificationShowsNoticeBeforePayAndNoOrder() {
        // setForce(0, 1) asks for verification before pay, so pay shows the notice with no pay
        // dialog and makes no create_order call.
        server.setForce(0, 1);
        login("payer3");
        TwAPI.getInstance().pay(activity, params("金币", 6));
        TextView text = (TextView) view("twAuthenticationNoticeDialog", "eltator_txt_authentication_content");
        assertEquals(activity.getString(TwUtils.addRInfo("string", "eltator_authentication_beforepay")), text.getText().toString());
        assertNull(fragment("twPayDialog"));
        assertTrue(server.calls("create_order").isEmpty());
        view("twAuthenticationNoticeDialog", "eltator_btn_authenticate").performClick();
        assertNotNull(fragment("twAuthenticationDialog"));
    }

    @Test
    public void orderRefusedWithoutSessionShowsServerMessage() {
        // Init without login: order creation is refused, the server's message shows as a toast and
        // no order is stored.
        initSdk();
        TwAPI.getInstance().pay(activity, params("金币", 6));
        view("twPayDialog", "eltator_btn_pay").performClick();
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.orders().isEmpty());
    }
}
