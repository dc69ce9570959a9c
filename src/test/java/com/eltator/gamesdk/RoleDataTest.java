package com.eltator.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RoleDataTest extends SdkTestBase {

    private TWUserExtraData role(int type, String extra) {
        TWUserExtraData d = new TWUserExtraData();
        d.setDataType(type);
        d.setServerID("s1");
        d.setServerName("一区");
        d.setRoleID("r" + type);
        d.setRoleName("侠客");
        d.setRoleLevel("9");
        d.setAdditionalParameters(extra);
        return d;
    }

    private String login() {
        String uid = server.addAccount("role8", "pwd888");
        TwControlCenter.getInstance().autoLogin(activity, "role8", "pwd888", false, TwBaseInfo.gAppId);
        waitFor(() -> TWSDK.getInstance().getUser() != null);
        return uid;
    }

    private Map<String, String> report(String event) {
        waitFor(() -> find(server.reports(), event) != null);
        return find(server.reports(), event);
    }

    private static Map<String, String> find(List<Map<String, String>> list, String event) {
        for (Map<String, String> m : list) {
            if (event.equals(m.get("event"))) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void submitExtendDataPostsValidTypesOnly() {
        initSdk();
        String uid = login();
        TwConnectSDK.getInstance().setUserExtraDataString(null);
        TwAPI.getInstance().submitExtendData(activity, role(7, null));
        TwAPI.getInstance().submitExtendData(activity, role(-1, null));
        assertNull(TwConnectSDK.getInstance().getUserExtraDataString());
        TwAPI.getInstance().submitExtendData(activity, role(2, "{\"a\": 1}"));
        waitFor(() -> server.roleData().size() > 0);
        Map<String, String> form = server.roleData().get(0);
        assertEquals("2", form.get("dataType"));
        assertEquals(uid, form.get("userid"));
        assertEquals("role8", form.get("uname"));
        assertEquals("侠客", form.get("roleName"));
        assertEquals("{\"a\":1}", form.get("additional_parameters"));
        assertEquals("r2", report("SDK_ROLE_DATA").get("roleID"));
        assertTrue(TwConnectSDK.getInstance().getUserExtraDataString().contains("\"roleID\":\"r2\""));

        TwAPI.getInstance().submitExtendData(activity, role(0, "{bad"));
        waitFor(() -> server.roleData().size() > 1);
        assertFalse(server.roleData().get(1).containsKey("additional_parameters"));
        assertEquals(2, server.roleData().size());
    }

    @Test
    public void channelBuildHandsEveryCallToEltatorUser() {
        meta().putInt("ELTATOR_CONNECT_MODE", 2);
        initSdk();
        assertFalse(TwConnectSDK.isEltator());
        TwAPI.getInstance().submitExtendData(activity, role(7, null));
        assertEquals("7", report("SDK_CHANNEL_ROLE_DATA").get("dataType"));
        assertTrue(server.roleData().isEmpty());
    }

    @Test
    public void extraChangedReportsAndUpdatesCachedRole() {
        initSdk();
        TwAPI.getInstance().submitExtendData(activity, role(1, null));
        Bundle bundle = new Bundle();
        bundle.putString("reason", "switch");
        TwAPI.getInstance().extraChanged(3, "4242", bundle);
        Map<String, String> r = report("SDK_EXTRA_CHANGED");
        assertEquals("3", r.get("type"));
        assertEquals("4242", r.get("userid"));
        assertEquals("switch", r.get("reason"));
        assertTrue(TwConnectSDK.getInstance().getUserExtraDataString().contains("\"userID\":4242"));
    }

    @Test
    public void startGameCenterOpensLoginThenUserCentre() {
        initSdk();
        TwAPI.getInstance().startGameCenter();
        assertNotNull(fragment("twLoginDialog"));
        login();
        TwAPI.getInstance().startGameCenter();
        assertNotNull(fragment("twUserCenterDialog"));
    }

    @Test
    public void loginFailReachesListenerAndOnlyToastsWhenDialogOff() {
        initSdk();
        List<String> seen = new CopyOnWriteArrayList<>();
        TwAPI.getInstance().setLoginForResultListern(new LoginForResultListern() {
            public void loginSuccess(String uid, String sessionId) { seen.add("ok:" + uid); }
            public void loginFail(int code, String msg) { seen.add("fail:" + msg); }
        });
        TwAPI.getInstance().setShowDialogForLoginResultError(false);
        try {
            TwControlCenter.getInstance().autoLogin(activity, "nobody", "x", false, TwBaseInfo.gAppId);
            waitFor(() -> seen.size() == 1);
            assertEquals("fail:账号或密码错误", seen.get(0));
            assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
            assertNull(fragment("showDefaultDialog"));
        } finally {
            TwAPI.getInstance().setLoginForResultListern(null);
        }
    }
}
