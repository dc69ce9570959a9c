/*
 * A Robolectric test that starts SdkServer and builds DemoGameActivity through its full setup. It
 * then pumps the main looper until TwAPI reports a uid or 200 rounds pass. Each round looks for
 * the fragment tagged twLoginDialog and, once its view holds the login-account button, clicks it
 * every 25th round. The session id is printed at the end whether or not login happened.
 */
package com.eltator.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;

import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.stub.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the demo game under Robolectric against the server stand-in; the player taps the login dialog's button.
 * Run: mvn -B -ntp test -Dtest=DemoGameRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class DemoGameRun {

    @Test
    public void play() throws InterruptedException {
        SdkServer.start();
        DemoGameActivity game = Robolectric.buildActivity(DemoGameActivity.class).setup().get();
        Fragment login = null;
        // At 20 ms of sleep per round, the loop waits about 4 seconds at most. Clicks can fall on
        // i = 24, 49, 74 and so on.
        for (int i = 0; i < 200 && TwAPI.getInstance().getUid() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The fragment is looked up only until it is found, then reused for the rest of the
            // loop.
            login = login != null ? login : game.getFragmentManager().findFragmentByTag("twLoginDialog");
            View button = login == null || login.getView() == null ? null
                    : login.getView().findViewById(TwUtils.addRInfo("id", "eltator_btn_login_account"));
            if (button != null && login.isAdded() && i % 25 == 24) {
                System.out.println("demo player: taps 登录");
                button.performClick();
            }
            Thread.sleep(20);
        }
        System.out.println("demo game: session " + TwAPI.getInstance().getSessionId(game));
    }
}
