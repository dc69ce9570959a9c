/*
 * Robolectric tests of the floating button and the deeplink float. Each test logs in through
 * TwControlCenter.autoLogin against the test server and finds the button inside TwFloatView's
 * content view. It then checks the button's visibility, background resource and window position as
 * touches, lifecycle calls, settings and accelerometer events arrive. The touch helpers idle the
 * main looper after every event, so posted moves and snaps have run before the asserts. Meta-data
 * values and server flags are set before login so the button is built with them.
 */
package com.eltator.gamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.deeplink.floatlink.TwDeeplinkFloat;
import com.eltator.gamesdk.dialog.TwUserCenterDialog;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

/** The float button and the deeplink float. */
public class FloatViewTest extends SdkTestBase {

    private View login() {
        View b = loginWithoutGif();
        waitFor(() -> ((ImageView) b).getDrawable() instanceof GifDrawable); // gameEvent answered: the event GIF shows
        return b;
    }

    private View loginWithoutGif() {
        initSdk();
        server.addAccount("float6", "pwd666");
        // Logs in directly, without going through the login dialog.
        TwControlCenter.getInstance().autoLogin(activity, "float6", "pwd666", false, TwBaseInfo.gAppId);
        waitFor(() -> TWSDK.getInstance().getUser() != null);
        return TwFloatView.getInstance().getContentView().findViewById(TwUtils.addRInfo("id", "img_floatwindows"));
    }

    private WindowManager.LayoutParams pos() {
        // The float's root view carries the WindowManager params, so x and y give its position on
        // screen.
        return (WindowManager.LayoutParams) TwFloatView.getInstance().getContentView().getRootView().getLayoutParams();
    }

    private void touch(View b, int action, int x, int y) {
        // Builds a single-pointer event at view coordinates (x, y).
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        // Idles the main looper so handlers posted by the touch run before the next event or
        // assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(View b, int x0, int y0, int x1, int y1) {
        touch(b, MotionEvent.ACTION_DOWN, x0, y0);
        touch(b, MotionEvent.ACTION_MOVE, x1, y1);
        touch(b, MotionEvent.ACTION_UP, x1, y1);
    }

    private void tap(View b) {
        touch(b, MotionEvent.ACTION_DOWN, 20, 20);
        // A move of 2 by 5 pixels between down and up still counts as a tap, not a drag.
        touch(b, MotionEvent.ACTION_UP, 22, 25);
    }

    private boolean bg(View b, String name) {
        // Compares the resource id the background was created from, so the button's state is read
        // from its drawable.
        return shadowOf(b.getBackground()).getCreatedFromResId() == TwUtils.addRInfo("drawable", name);
    }

    private static View byText(View v, String text) {
        // Depth-first search that returns the first TextView whose text equals the string, or
        // null.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = byText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void showsAtStateDragsSnapsAndFollowsLifecycle() {
        View b = login();
        assertEquals(View.VISIBLE, b.getVisibility());
        assertTrue(bg(b, "eltator_toolbar_normalbtn"));
        // The default top-right placement gives x 320 on this test display and y 0.
        assertEquals(320, pos().x); // top_right
        assertEquals(0, pos().y);
        // A drag of -200, +190 moves y to 0 + 190 = 190 and snaps x to the left edge, 0.
        drag(b, 300, 10, 100, 200);
        assertEquals(0, pos().x);
        assertEquals(190, pos().y);
        // A drag of +240, +5 moves y to 195 and snaps x to the right edge, 320 minus the button
        // width.
        drag(b, 10, 200, 250, 205);
        assertEquals(320 - b.getWidth(), pos().x);
        assertEquals(195, pos().y);
        // Pause hides the button without removing it, and resume shows it again.
        TwAPI.getInstance().onPause();
        assertEquals(View.INVISIBLE, b.getVisibility());
        TwAPI.getInstance().onResume();
        assertEquals(View.VISIBLE, b.getVisibility());
    }

    @Test
    public void settingsPlaceHideAndStyleTheButtonAndTapOpensMixPage() {
        Bundle meta = meta();
        // The hide flag keeps the button invisible after login. middle_left places it at x 0 and y
        // 470 / 2 = 235.
        meta.putBoolean("ELTATOR_HIDE_FLOAT_VIEW", true);
        meta.putString("FLOATVIEWSTATE", "middle_left");
        // Logo setting 1 selects the _qudao background.
        meta.putString("ELTATOR_LOGO", "1");
        // use_mix_sdk 1 makes a click open the mix page in the web Activity instead of the user
        // centre.
        server.set("use_mix_sdk", 1);
        View b = login();
        assertEquals(View.INVISIBLE, b.getVisibility());
        assertEquals(0, pos().x);
        assertEquals(470 / 2, pos().y);
        assertTrue(bg(b, "eltator_toolbar_normalbtn_qudao"));
        b.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(TwCommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page/mix", web.getStringExtra("url"));
    }

    @Test
    public void tapOpensUserCentreWithTheEvent() {
        View b = login();
        tap(b);
        TwUserCenterDialog d = (TwUserCenterDialog) fragment("twUserCenterDialog");
        // The event answer reaches the user centre as the gameEventBean argument, and the button
        // is hidden while the centre is open.
        assertNotNull(d.getArguments().getSerializable("gameEventBean"));
        assertEquals(View.INVISIBLE, b.getVisibility());
    }

    @Test
    public void withoutAnEventTheButtonKeepsItsIconAndOpensTheUserCentre() {
        server.set("event_status", 0); // no event running: the answer has no eventInfo
        View b = loginWithoutGif();
        // The answer still produces a bean, so login has finished, but the icon never becomes a
        // GIF.
        waitFor(() -> TwFloatView.getInstance().getGameEventBean() != null);
        assertFalse(((ImageView) b).getDrawable() instanceof GifDrawable);
        tap(b);
        assertNotNull(fragment("twUserCenterDialog"));
    }

    @Test
    public void shrinksAfterThreeSecondsAndATouchRestoresIt() {
        // With event_address empty, the button shrinks to the _left background after it sits idle.
        server.set("event_address", "");
        View b = login();
        waitFor(() -> bg(b, "eltator_toolbar_normalbtn_left"));
        // The first touch only restores the normal background and does not open the user centre.
        touch(b, MotionEvent.ACTION_DOWN, 20, 20);
        touch(b, MotionEvent.ACTION_UP, 20, 20);
        assertTrue(bg(b, "eltator_toolbar_normalbtn"));
        assertNull(fragment("twUserCenterDialog"));
    }

    @Test
    public void flipToHideIsToggledFromTheUserCentre() {
        View b = login();
        tap(b);
        byText(((TwUserCenterDialog) fragment("twUserCenterDialog")).getView(), "浮标隐藏").performClick();
        TextView toggle = fragment("twFloatHideHintDialog").getView()
                .findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_hide_float"));
        toggle.performClick(); // no sensor: nothing happens
        assertNotNull(fragment("twFloatHideHintDialog"));
        // Without an accelerometer, support is not stored.
        assertFalse((Boolean) SPUtils.get(activity, SPUtils.SUPPORTSENSOR, false));

        ShadowSensorManager sm = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Once an accelerometer is registered, the same toggle succeeds and stores support as
        // true.
        sm.addSensor(acc);
        toggle.performClick();
        assertTrue((Boolean) SPUtils.get(activity, SPUtils.SUPPORTSENSOR, false));
        ((TwUserCenterDialog) fragment("twUserCenterDialog")).dismiss();
        // With flip-to-hide on, closing the user centre leaves the button hidden.
        assertEquals(View.INVISIBLE, b.getVisibility());
        // Each z reading is sent in turn and the visibility is checked after it: -9.8 hidden, 9.8
        // shown, -9.8 hidden, -9.6 still hidden, 9.8 shown.
        float[] zs = {-9.8f, 9.8f, -9.8f, -9.6f, 9.8f};
        int[] seen = {View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE};
        for (int i = 0; i < zs.length; i++) {
            sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[]{0, 0, zs[i]}).build());
            assertEquals(seen[i], b.getVisibility());
        }

        tap(b);
        byText(((TwUserCenterDialog) fragment("twUserCenterDialog")).getView(), "浮标隐藏").performClick();
        TextView cancel = fragment("twFloatHideHintDialog").getView()
                .findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_hide_float"));
        // While enabled, the toggle reads as cancel-hide. Clicking it clears support and
        // unregisters the sensor listener.
        assertEquals("取消隐藏", cancel.getText().toString());
        cancel.performClick();
        assertFalse((Boolean) SPUtils.get(activity, SPUtils.SUPPORTSENSOR, false));
        assertFalse(sm.hasListener(com.eltator.gamesdk.utils.TurnHideSensorUtils.getInstance()));
    }

    @Test
    public void deeplinkFloatShowsAfterOneSecondForHalfAnHour() {
        // A deeplink with os=1 and type=1 in the launch Intent starts the float's timer at
        // initSdk.
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("eltatorgame://open?os=1&type=1")));
        initSdk();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Not shown at 999 ms, and shown at exactly 1000 ms.
        looper.idleFor(Duration.ofMillis(999));
        assertFalse(TwDeeplinkFloat.getInstance().isShowing());
        looper.idleFor(Duration.ofMillis(1));
        assertTrue(TwDeeplinkFloat.getInstance().isShowing());
        // Still shown at 1 + 1798 = 1799 s, and gone at 1800 s, half an hour after initSdk.
        looper.idleFor(Duration.ofSeconds(1798));
        assertTrue(TwDeeplinkFloat.getInstance().isShowing());
        looper.idleFor(Duration.ofSeconds(1));
        assertFalse(TwDeeplinkFloat.getInstance().isShowing());

        // A deeplink with os=2 does not show the float, even after two seconds.
        TwAPI.getInstance().onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("eltatorgame://open?os=2&type=1")));
        looper.idleFor(Duration.ofSeconds(2));
        assertFalse(TwDeeplinkFloat.getInstance().isShowing());
        // With os=x, the first log under the TwControlCenter tag is Uri Parse Error.
        TwAPI.getInstance().onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("eltatorgame://open?os=x&type=1")));
        assertEquals("Uri Parse Error", ShadowLog.getLogsForTag("TwControlCenter").get(0).msg);
    }
}
