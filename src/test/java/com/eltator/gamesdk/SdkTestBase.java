package com.eltator.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.dialog.ShowDefaultDialog;
import com.eltator.gamesdk.dialog.TwCommomDialog;
import com.eltator.stub.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * A game Activity that calls TwAPI, against the server stand-in. One sandbox configuration for all tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServer server;
    protected Activity activity;
    protected ActivityController<Activity> game;
    /** what the game's TwSDKCallBack received, as "code:msg" */
    protected final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUpGame() {
        server = SdkServer.start();
        server.reset();
        game = Robolectric.buildActivity(Activity.class).setup();
        activity = game.get();
    }

    @After
    public void tearDownGame() {
        // the shared dialogs outlive the test's activity: close them
        for (DialogFragment shared : new DialogFragment[]{ShowDefaultDialog.getDefault(), TwCommomDialog.getDefault()}) {
            if (shared.isAdded()) {
                shared.dismissAllowingStateLoss();
            }
        }
        activity.getFragmentManager().executePendingTransactions();
        if (TWSDK.getInstance().getUser() != null) {
            TwConnectSDK.getInstance().clearSession();
        }
    }

    /** TwAPI.initSDK, then waits for the init result */
    protected void initSdk() {
        TwAPI.getInstance().initSDK(activity, null, (code, msg) -> results.add(code + ":" + msg));
        waitFor(() -> hasResult(TWSDK.CODE_INIT_SUCCESS) || hasResult(TWSDK.CODE_INIT_FAIL));
    }

    protected boolean hasResult(int code) {
        for (String r : results) {
            if (r.startsWith(code + ":")) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("condition not reached in 10 s");
    }

    /** the manifest meta-data the SDK reads (getApplicationInfo hands out copies); a test may change it */
    protected Bundle meta() {
        return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
    }

    protected Fragment fragment(String tag) {
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentByTag(tag);
    }
}
