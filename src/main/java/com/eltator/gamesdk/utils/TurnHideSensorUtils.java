/*
 * Watches the accelerometer through one shared instance and reports each face-down or face-up flip
 * to a single registered callback. registerSensor replaces any earlier registration, and
 * unRegisterSensor drops both the listener and the callback.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 翻转手机（屏幕朝下）切换悬浮球的隐藏/显示，使用加速度传感器
 */
public class TurnHideSensorUtils implements SensorEventListener {

    // 屏幕朝下时 z 约为 -9.8
    private static final float REVERSE_Z = -7f;

    private static TurnHideSensorUtils instance;
    private SensorManager sensorManager;
    private SensorCallback sensorCallback;
    private boolean isHide;
    private boolean isReversed;

    public interface SensorCallback {
        void onReverseUp(boolean isHide);
    }

    public static synchronized TurnHideSensorUtils getInstance() {
        if (instance == null) {
            instance = new TurnHideSensorUtils();
        }
        return instance;
    }

    private static SensorManager getSensorManager(Context context) {
        if (context == null) {
            return null;
        }
        return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public boolean isSupportSensor(Context context) {
        SensorManager sm = getSensorManager(context);
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    public void registerSensor(SensorCallback callback) {
        // Unregistering first keeps this listener from being registered twice. Because that call
        // clears sensorCallback, the new callback is assigned only afterwards.
        unRegisterSensor();
        sensorCallback = callback;
        sensorManager = getSensorManager(ContextHolder.getContext());
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // The flip state restarts as face up each time, so a phone already lying face down
            // reports a flip on its first event.
            isReversed = false;
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unRegisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        sensorCallback = null;
    }

    public void setHideValue(boolean isHide) {
        this.isHide = isHide;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events with fewer than three values are ignored, since z is at index 2.
        if (event == null || event.values == null || event.values.length < 3) {
            return;
        }
        float z = event.values[2];
        // 翻到屏幕朝下时隐藏，翻回时显示
        if (z < REVERSE_Z ? !isReversed : z > 0 && isReversed) {
            isReversed = !isReversed;
            isHide = isReversed;
            if (sensorCallback != null) {
                sensorCallback.onReverseUp(isHide);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
