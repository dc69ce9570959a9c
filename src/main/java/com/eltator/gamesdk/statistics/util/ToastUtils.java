/*
 * Shows short or long toasts, using NougatCompat on API levels 24 and 25 and plain Toast
 * elsewhere.
 */
package com.eltator.gamesdk.statistics.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

public class ToastUtils {

    private static void show(final Context context, final String message, int duration) {
        // N up to but not including O means API 24 and 25; message+"" turns a null message into
        // the text "null".
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            NougatCompat.makeText(context,message+"",duration).show();
        }else {
            Toast.makeText(context,message+"",duration).show();
        }
    }

    public static void toastLongShow(final Activity context, final String message) {
        // Skipped for a null or finishing activity; otherwise posted to the UI thread, so any
        // thread may call this.
        if (context != null && !context.isFinishing()) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    show(context, message, Toast.LENGTH_LONG);
                }
            });
        }
    }

    public static void toastShow(final Activity context, final String message) {
        if (context != null && !context.isFinishing()) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    show(context, message, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * Unlike the Activity overloads, this one shows on the calling thread and has no finishing
     * check.
     */
    public static void toastShow(final Context context, final String message) {
        if (context == null) {
            return;
        }
        show(context, message, Toast.LENGTH_SHORT);
    }
}
