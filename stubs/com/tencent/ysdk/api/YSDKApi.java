// Stand-in for the Tencent channel SDK (YSDK): keeps what the SDK hands it so a run can see it.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class YSDKApi {
    /** Every call in order: "onCreate", "handleIntent", "onResume". */
    public static final List<String> calls = new ArrayList<String>();
    /** Intents given to handleIntent, in order. */
    public static final List<Intent> intents = new ArrayList<Intent>();
    /** Activity of the last onCreate / onResume. */
    public static Activity createdActivity;
    public static Activity resumedActivity;

    public static synchronized void onCreate(Activity activity) {
        createdActivity = activity;
        calls.add("onCreate");
    }

    public static synchronized void handleIntent(Intent intent) {
        intents.add(intent);
        calls.add("handleIntent");
    }

    public static synchronized void onResume(Activity activity) {
        resumedActivity = activity;
        calls.add("onResume");
    }

    /** Forgets everything kept (between runs). */
    public static synchronized void reset() {
        calls.clear();
        intents.clear();
        createdActivity = null;
        resumedActivity = null;
    }
}
