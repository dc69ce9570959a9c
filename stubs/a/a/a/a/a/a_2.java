// Stand-in for the QQ / WeChat login SDK: keeps its set-up activity and the activity results handed to it.
package a.a.a.a.a;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    /** Activity given to e(Activity); null until set up. */
    public Activity activity;
    /** Each activity result as {requestCode, resultCode}. */
    public final List<int[]> results = new ArrayList<int[]>();

    /** The instance. */
    public static a_2 c() {
        return INSTANCE;
    }

    /** Set-up with the game's activity. */
    public synchronized void e(Activity activity) {
        this.activity = activity;
    }

    /** Activity result (QQ / WeChat authorisation comes back here). */
    public synchronized void f(int requestCode, int resultCode, Intent data) {
        results.add(new int[]{requestCode, resultCode});
    }

    /** Forgets everything kept (between runs). */
    public synchronized void reset() {
        activity = null;
        results.clear();
    }
}
