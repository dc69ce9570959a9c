/*
 * Logs whether a sent SMS succeeded, going by the result code that comes with the broadcast.
 */
package com.eltator.gamesdk.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

@Deprecated
public class SMSBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // RESULT_OK logs success; any other code, including cancelled or error results, logs
            // failure.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    Log.d("eltator", "----发送短信成功---------------------------");
                    break;
                default:
                    Log.d("eltator", "----发送短信失败---------------------------");
                    break;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

}
