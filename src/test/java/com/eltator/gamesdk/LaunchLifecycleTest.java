/*
 * Drives TwAPI's launcher hooks, the QQ and WeChat setup and deeplink handling done at init,
 * activity-result forwarding, and screen orientation on Robolectric activities from the test base.
 * The launcher test switches the channel id in the manifest meta-data between 56 and 1 and reads
 * the order of calls recorded in YSDKApi.calls. The init test reads what a_2.c() received, and the
 * orientation test reads the orientation an SDK dialog sets on the game activity.
 */
package com.eltator.gamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import a.a.a.a.a.a_2;
import android.app.*;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.*;

import com.eltator.gamesdk.deeplink.floatlink.TwDeeplinkFloat;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Launcher hooks, init rules, lifecycle forwarding, screen orientation. */
public class LaunchLifecycleTest extends SdkTestBase {

    /**
     * True once any report received by the test server carries this event name; it is used inside
     * waitFor because reports arrive after the hook returns.
     */
    private boolean reported(String event) {
        return server.reports().stream().anyMatch(r -> event.equals(r.get("event")));
    }

    @Test
    public void launcherHooksReachYsdkForChannel56() {
        meta().putInt("ELTATOR_CHANNELID", 56);
        YSDKApi.reset();
        // Clearing mFirstActivity makes the next onLauncherCreate count as the first launcher
        // activity.
        TwAPI.mFirstActivity = null;
        TwAPI api = TwAPI.getInstance();
        api.onLauncherCreate(activity);
        api.onLauncherResume(activity);
        api.onLauncherNewIntent(new Intent());
        assertEquals("[onCreate, handleIntent, onResume, handleIntent]", YSDKApi.calls.toString());
        // A second launcher activity created while the first is alive is finished, and YSDK
        // onCreate is not called again.
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        api.onLauncherCreate(second);
        assertTrue(second.isFinishing());
        assertEquals(1, YSDKApi.calls.stream().filter("onCreate"::equals).count());
        game.recreate(); // a rotation: the new first launcher activity goes on
        activity = game.get();
        // After recreate the new first activity is not finished, and YSDK onCreate runs a second
        // time.
        api.onLauncherCreate(activity);
        assertFalse(activity.isFinishing());
        assertEquals(2, YSDKApi.calls.stream().filter("onCreate"::equals).count());
        waitFor(() -> reported("SDK_LAUNCHER_CREATE") && reported("SDK_LAUNCHER_RESUME") && reported("SDK_LAUNCHER_NEWINTENT"));

        // With channel 1 the hooks leave YSDKApi untouched.
        meta().putInt("ELTATOR_CHANNELID", 1);
        YSDKApi.reset();
        api.onLauncherCreate(second);
        assertTrue(YSDKApi.calls.isEmpty());
    }

    @Test
    public void initSetsUpQqWechatAndDeeplinkAndResults() {
        a_2.c().reset();
        meta().putBoolean("ELTATOR_ISTENCENT", true);
        meta().putString("ELTATOR_QQ_APPID", "qq1");
        meta().putString("ELTATOR_WX_APPID", "wx1");
        initSdk();
        assertSame(activity, a_2.c().activity);
        // Request code 7 is forwarded to a_2.c() as the first element of its first recorded
        // result.
        TwAPI.getInstance().onActivityResult(7, Activity.RESULT_OK, null);
        assertEquals(7, a_2.c().results.get(0)[0]);
        // A view intent with os=1&type=1 in its query shows the deeplink float after a second of
        // main-looper time; the float is destroyed before the second init.
        TwAPI.getInstance().onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?os=1&type=1")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(TwDeeplinkFloat.getInstance().isShowing());
        TwDeeplinkFloat.getInstance().destroyLinkFloat();

        // On the second init, with ELTATOR_ISTENCENT false, nothing registers an activity with
        // a_2.c() and activity results are not forwarded.
        meta().putBoolean("ELTATOR_ISTENCENT", false);
        a_2.c().reset();
        results.clear(); // the second init waits for its own answer
        initSdk();
        TwAPI.getInstance().onActivityResult(8, Activity.RESULT_OK, null);
        assertNull(a_2.c().activity);
        assertTrue(a_2.c().results.isEmpty());
    }

    @Test
    public void sdkScreensUseChosenOrientation() {
        // Each pair is a setScreenOrientation argument and the expected requested orientation; 9
        // maps to SENSOR just as 2 does.
        int[][] cases = {{0, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT},
                {1, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE},
                {2, ActivityInfo.SCREEN_ORIENTATION_SENSOR}, {9, ActivityInfo.SCREEN_ORIENTATION_SENSOR}};
        for (int[] c : cases) {
            // Resetting to UNSPECIFIED each round means the assertion only sees the orientation
            // set by this round's exit dialog.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            TwAPI.getInstance().setScreenOrientation(c[0]);
            TwAPI.getInstance().exit(activity, () -> { });
            DialogFragment exit = (DialogFragment) fragment("退出确认");
            assertEquals(c[1], activity.getRequestedOrientation());
            exit.dismiss();
        }
    }
}
