package com.eltator.gamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import a.a.a.a.a.a_2;
import android.app.*;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.*;
import android.view.View;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.deeplink.floatlink.TwDeeplinkFloat;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.utils.TwUtils;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Jobs 1-4: launcher hooks, init rules, lifecycle forwarding, screen orientation. */
public class LaunchLifecycleTest extends SdkTestBase {

    /** the manifest meta-data the SDK reads (getApplicationInfo hands out copies) */
    private Bundle meta() {
        return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
    }

    private boolean reported(String event) {
        return server.reports().stream().anyMatch(r -> event.equals(r.get("event")));
    }

    @Test
    public void launcherHooksReachYsdkForChannel56() {
        meta().putInt("ELTATOR_CHANNELID", 56);
        YSDKApi.reset();
        TwAPI.mFirstActivity = null;
        TwAPI api = TwAPI.getInstance();
        api.onLauncherCreate(activity);
        api.onLauncherResume(activity);
        api.onLauncherNewIntent(new Intent());
        assertEquals("[onCreate, handleIntent, onResume, handleIntent]", YSDKApi.calls.toString());
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        api.onLauncherCreate(second);
        assertTrue(second.isFinishing());
        assertEquals(1, YSDKApi.calls.stream().filter("onCreate"::equals).count());
        waitFor(() -> reported("SDK_LAUNCHER_CREATE") && reported("SDK_LAUNCHER_RESUME") && reported("SDK_LAUNCHER_NEWINTENT"));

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
        activity = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?os=1&type=1"))).setup().get();
        initSdk();
        assertSame(activity, a_2.c().activity);
        TwAPI.getInstance().onActivityResult(7, Activity.RESULT_OK, null);
        assertEquals(7, a_2.c().results.get(0)[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(TwDeeplinkFloat.getInstance().isShowing());
        TwDeeplinkFloat.getInstance().destroyLinkFloat();
        TwAPI.getInstance().onNewIntent(activity.getIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(TwDeeplinkFloat.getInstance().isShowing());
        TwDeeplinkFloat.getInstance().destroyLinkFloat();

        meta().putBoolean("ELTATOR_ISTENCENT", false);
        a_2.c().reset();
        initSdk();
        TwAPI.getInstance().onActivityResult(8, Activity.RESULT_OK, null);
        assertNull(a_2.c().activity);
        assertTrue(a_2.c().results.isEmpty());
    }

    @Test
    public void pauseHidesAndResumeShowsFloatForLoggedInUser() {
        initSdk();
        server.addAccount("player1", "pass123");
        TwAPI.getInstance().login(activity);
        View v = fragment("twLoginDialog").getView();
        ((TextView) v.findViewById(TwUtils.addRInfo("id", "eltator_account_login_account"))).setText("player1");
        ((TextView) v.findViewById(TwUtils.addRInfo("id", "eltator_account_login_password"))).setText("pass123");
        v.findViewById(TwUtils.addRInfo("id", "eltator_btn_login_account")).performClick();
        waitFor(() -> TWSDK.getInstance().getUser() != null);
        View fb = TwFloatView.getInstance().getContentView().findViewById(TwUtils.addRInfo("id", "img_floatwindows"));
        TwAPI.getInstance().onPause();
        assertEquals(View.INVISIBLE, fb.getVisibility());
        TwAPI.getInstance().onResume();
        assertEquals(View.VISIBLE, fb.getVisibility());
    }

    @Test
    public void sdkScreensUseChosenOrientation() {
        int[][] cases = {{0, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT},
                {1, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE},
                {2, ActivityInfo.SCREEN_ORIENTATION_SENSOR}, {9, ActivityInfo.SCREEN_ORIENTATION_SENSOR}};
        for (int[] c : cases) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            TwAPI.getInstance().setScreenOrientation(c[0]);
            TwAPI.getInstance().exit(activity, () -> { });
            DialogFragment exit = (DialogFragment) fragment("退出确认");
            assertEquals(c[1], activity.getRequestedOrientation());
            exit.dismiss();
        }
    }
}
