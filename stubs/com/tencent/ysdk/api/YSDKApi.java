// Stand-in for the Tencent channel SDK (YSDK): keeps the calls the SDK makes so a run can see them.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method only appends its name to calls and ignores its argument, unlike YSDK's methods,
 * which act on them.
 */
public class YSDKApi {
    /** Every call in order: "onCreate", "handleIntent", "onResume". */
    public static final List<String> calls = new ArrayList<String>();

    public static synchronized void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    public static synchronized void handleIntent(Intent intent) {
        calls.add("handleIntent");
    }

    public static synchronized void onResume(Activity activity) {
        calls.add("onResume");
    }

    /** Forgets the calls (between runs). */
    public static synchronized void reset() {
        calls.clear();
    }
}
