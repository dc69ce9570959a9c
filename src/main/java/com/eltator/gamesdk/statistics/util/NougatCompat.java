/*
 * Builds a Toast and uses reflection to replace the Handler inside its internal mTN object with a
 * wrapper that swallows exceptions thrown while handling messages. If any reflective step fails,
 * the toast is returned unchanged.
 */
package com.eltator.gamesdk.statistics.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

class NougatCompat {
    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            Handler handler = (Handler) handlerField.get(tn);
            // The original handler is kept inside the wrapper, which forwards each message to it.
            handlerField.set(tn, new SafelyHandlerWrapper(handler));
        } catch (Throwable e) {

        }
        return toast;
    }

    private static class SafelyHandlerWrapper extends Handler {
        private Handler impl;
        SafelyHandlerWrapper(Handler impl) {
            this.impl = impl;
        }
        /**
         * super.dispatchMessage runs a posted Runnable directly or else calls handleMessage below;
         * exceptions from either path are dropped.
         */
        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }
        @Override
        public void handleMessage(Message msg) {
            try {
                impl.handleMessage(msg);
            } catch (Exception e) {
            }
        }
    }
}
