/*
 * Covers the helpers below the account flow: the local order store through OrderDaoImpl,
 * TwAdvCompat reward-video callbacks, requestid retry and failure routing in the HTTP layer, the
 * small shared dialogs, the toast helper and the SMS receiver. The field got collects callback
 * events as strings in the order they arrive. Tests and helpers clear it before the next step, so
 * each assertion compares a whole sequence.
 */
package com.eltator.gamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.model.vo.Reward;
import com.eltator.gamesdk.net.http.*;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.okhttp3.*;
import com.eltator.gamesdk.receiver.SMSBroadcastReceiver;
import com.eltator.gamesdk.sql.dao.*;
import com.eltator.gamesdk.dialog.*;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.stub.server.SdkServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.*;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/** Order store, reward video ads, network layer, small dialogs and helpers. */
public class NetHelpersTest extends SdkTestBase {
    private final List<String> got = new ArrayList<>();

    /**
     * Builds an order of type "1"; fail becomes is_report_fail, which queries and delete combine
     * with order_id.
     */
    private Order order(String id, String params, int fail) {
        Order o = new Order();
        o.setOrderId(id);
        o.setPayParams(params);
        o.setType("1");
        o.setIsReportFail(fail);
        return o;
    }

    @Test
    public void orderStoreAddQueryUpdateReplaceDelete() {
        OrderDaoImpl dao = new OrderDaoImpl(activity);
        dao.add(order("A", "pa", 0));
        dao.add(order("B", "pb", 1));
        assertEquals(2, dao.query().size());
        // queryFirst takes a selection and its arguments and returns null when no row matches, as
        // after the update below.
        Order b = dao.queryFirst("order_id=? and is_report_fail=?", new String[]{"B", "1"});
        assertEquals("pb", b.getPayParams());
        assertEquals("1", b.getType());
        // update finds the row by order_id and rewrites both its pay params and its
        // is_report_fail.
        dao.update(order("B", "pb2", 0));
        assertNull(dao.queryFirst("order_id=? and is_report_fail=?", new String[]{"B", "1"}));
        assertEquals("pb2", dao.queryFirst("order_id=?", new String[]{"B"}).getPayParams());
        // delete needs both the order id and the fail flag: B with flag 1 no longer exists, so two
        // rows remain until B with flag 0 is deleted.
        dao.delete("B", 1);
        assertEquals(2, dao.query().size());
        dao.delete("B", 0);
        assertEquals("A", dao.query().get(0).getOrderId());
        // After replace, C is the only row and A is gone.
        dao.replace(order("C", "pc", 0));
        assertEquals(1, dao.query().size());
        assertEquals("C", dao.query().get(0).getOrderId());
    }

    /**
     * Runs one load-then-show cycle with TwAdvCompat's debug flag set as given; clearing isReady
     * makes each run load again, and main-looper time is advanced for the load and for the show.
     */
    private void adRun(boolean debug) {
        got.clear();
        TwAdvCompat.isDebug = debug;
        TwAdvCompat.isReady = false;
        TwAdvCompat.init(activity.getApplication());
        TwAdvCompat.loadRewardVideoAdv(activity, new AdvContract.LoadRewardVideoAdvCallback() {
            public void onLoaded() { got.add("loaded"); }
            public void onError(int c, String m) { }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TwAdvCompat.showRewardVideoAdv(activity, new AdvContract.RewardVideoAdvCallback() {
            public void onStart() { got.add("start"); }
            public void onClosed() { got.add("closed"); }
            public void onReward(Reward r) { got.add("reward " + r.getAmount()); }
            public void onError(int c, String m) { }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void rewardVideoCallbacksAndRewardOnlyInDebug() {
        adRun(true);
        // The debug run ends with a reward of amount 1 after the close, while the non-debug run
        // stops at closed.
        assertEquals("[loaded, start, closed, reward 1]", got.toString());
        adRun(false);
        assertEquals("[loaded, start, closed]", got.toString());
    }

    /**
     * A BaseData callback that records which of its three outcomes fired, with the code or state
     * it got.
     */
    private Callback<BaseData> cb() {
        return new Callback<BaseData>(BaseData.class) {
            protected void onNext(BaseData d) { got.add("next"); }
            protected void onError(int code, String msg) { got.add("error " + code); }
            protected void onFailShowOnUi(Exception e, int state) { got.add("ui " + state); }
        };
    }

    @Test
    public void requestidFailoverAndFailuresOnUi() throws Exception {
        initSdk();
        // The server answers the next unlogin with a wrong requestid; the client sends the request
        // again and the second answer reaches onNext, so two calls are logged.
        server.wrongRequestidNext("unlogin");
        TwHttpUtils.getInstance().postBASE_URL().addDo("unlogin").build().execute(cb());
        waitFor(() -> !got.isEmpty());
        assertEquals("[next]", got.toString());
        assertEquals(2, server.calls("unlogin").size());

        got.clear();
        // A POST to a local path answered with 404 goes to both onError and onFailShowOnUi with
        // that code.
        OkHttpManger.getInstance().postAsynBackString("http://127.0.0.1/none", OkHttpManger.PostMethod, "", cb());
        waitFor(() -> got.size() == 2);
        assertEquals("[error 404, ui 404]", got.toString());
        got.clear();
        Request req = new Request.Builder().url("http://127.0.0.1/").build();
        // A 200 response with no body, passed straight to onResponse, is reported as error 301.
        cb().onResponse(null, new Response.Builder().request(req).protocol(Protocol.HTTP_1_1).code(200).message("OK").build());
        waitFor(() -> !got.isEmpty());
        assertEquals("[error 301]", got.toString());
    }

    @Test
    public void getRequestsAndARequestWithoutRequestidGoOutOnce() throws Exception {
        initSdk();
        String url = SdkServer.HOST + "/sdk/api/?do=unlogin";
        // execute returns the raw response, which is closed at once; with no requestid to check,
        // the call goes out only once.
        OkHttpManger.getInstance().execute(url, OkHttpManger.PostMethod, "").close(); // no requestid to check
        assertEquals(1, server.calls("unlogin").size());
        // syncExecute returns the body as a string; this GET and the async GET below bring the
        // server's unlogin count to three.
        assertTrue(OkHttpManger.getInstance().syncExecute(url, OkHttpManger.GetMethod, "").contains("\"requestid\""));
        OkHttpManger.getInstance().postAsynBackString(url, OkHttpManger.GetMethod, "", cb());
        waitFor(() -> !got.isEmpty());
        assertEquals("[next]", got.toString());
        assertEquals(3, server.calls("unlogin").size());
    }

    /**
     * Joins the title, content, left and right button texts of the common dialog layout so one
     * comparison covers them all.
     */
    private String texts(View v) {
        String t = "";
        for (String id : new String[]{"title", "content", "lift", "right"}) {
            t += ((TextView) v.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_" + id))).getText();
        }
        return t;
    }

    @Test
    public void smallDialogsShowTextsAndDefaultButtons() throws Exception {
        // Empty or null button texts fall back to default texts, and the left button still closes
        // the dialog with a null listener.
        TwCommomDialog.getDefault().setTitle("标题").setContent("内容").setLeftBtnText("").setRightBtnText(null).setShowOneBtn(false)
                .setLiftClickListener(null).show(activity.getFragmentManager(), "common");
        View v = fragment("common").getView();
        assertEquals("标题内容确定取消", texts(v));
        v.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_lift")).performClick();
        assertNull(fragment("common"));

        ShowDefaultDialog.getDefault().setTitle("提示").setContent("正文").setShowOneBtn(false)
                .setRightClickListener(null).show(activity.getFragmentManager(), "default");
        // getDefault hands back the same shared dialog, so this is a second show of the same
        // fragment under the same tag.
        ShowDefaultDialog.getDefault().show(activity.getFragmentManager(), "default"); // before the first add runs
        v = fragment("default").getView();
        assertEquals("提示正文确定取消", texts(v));
        v.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_right")).performClick();
        assertNull(fragment("default"));

        // The download tips dialog closes from its confirm button.
        new TwDownloadTipsDialog().show(activity.getFragmentManager(), "tips");
        fragment("tips").getView().findViewById(TwUtils.addRInfo("id", "eltator_tv_confirm")).performClick();
        assertNull(fragment("tips"));

        // SDK_INT is forced to 25 for this toast and set to 35 afterwards; a null message shows as
        // the text "null".
        ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 25); // the API 24-25 toast
        ToastUtils.toastShow(activity, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("null", ShadowToast.getTextOfLatestToast());
        ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 35);

        // The SMS receiver must be declared in the manifest, and an ordered broadcast with
        // RESULT_OK makes it log its success message under the tag eltator.
        ComponentName sms = new ComponentName(activity, SMSBroadcastReceiver.class);
        assertNotNull(activity.getPackageManager().getReceiverInfo(sms, 0));
        activity.sendOrderedBroadcast(new Intent().setComponent(sms), null, null, null, Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("eltator").stream().anyMatch(l -> l.msg.contains("发送短信成功")));
    }
}
