/*
 * Runs SDK init against the test server and checks both outcomes: success keeps the configured app
 * and channel ids and the connect SDK's pre-init bean, and failure reaches the game as the
 * init-fail result code.
 */
package com.eltator.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.Test;

public class InitTest extends SdkTestBase {

    @Test
    public void initKeepsSettingsAndServerData() {
        initSdk();
        assertTrue(results.toString(), hasResult(TWSDK.CODE_INIT_SUCCESS));
        assertEquals("1001", TwBaseInfo.gAppId);
        assertEquals("1", TwBaseInfo.gChannelId);
        assertNotNull(TwConnectSDK.getInstance().getInitBeforeBean());
        // The server's init answer is stored in preferences under INITLOGINDATA, and only its
        // agreement field is looked for.
        assertTrue(TwUtils.getStringKeyForValue(activity, "INITLOGINDATA").contains("agreement"));
    }

    @Test
    public void initFailureReachesTheGame() {
        server.failNext("init");
        initSdk();
        assertTrue(results.toString(), hasResult(TWSDK.CODE_INIT_FAIL));
    }
}
