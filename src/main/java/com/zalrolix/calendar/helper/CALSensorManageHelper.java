/*
 * Detects device shakes from the accelerometer and reports them to a listener. The constructor
 * registers for accelerometer events at game rate. onSensorChanged then compares each sample with
 * the previous one and calls onShake when the estimated speed passes a threshold.
 */
package com.zalrolix.calendar.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zalrolix.calendar.CALActivity;

public class CALSensorManageHelper implements SensorEventListener {
    public interface OnShakeListener {
        void onShake();
    }

    public SensorManager sensorManager;
    public Sensor accelerometer;

    public final CALActivity activity;

    public float lastX, lastY, lastZ;
    public long lastShakeTime;

    public OnShakeListener shakeListener;

    public CALSensorManageHelper(CALActivity context) {
        this.activity = context;
        // Registration happens in the constructor, so events can arrive as soon as the object
        // exists.
        registerSensor();
    }

    public final void registerSensor() {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        if (accelerometer != null) {
            // If the device has no accelerometer, no listener is registered and onShake never
            // fires.
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // to do nothing
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastShakeTime;
        // Samples under 50 ms after the last accepted one are dropped, so timeInterval below is at
        // least 50 and never zero.
        if (timeInterval < 50) {
            return;
        }
        // Every accepted sample updates this, not just shakes, so it holds the time of the last
        // compared sample.
        lastShakeTime = currentTime;

        float x = event.values[0]; // 三个方向加速度值
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // Example: a change of magnitude 2 over 100 ms gives 2 / 100 * 10000 = 200; at 50 ms the
        // threshold of 5000 needs a change magnitude of 25.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        if (speed >= 5000) { // 达到速度阀值，发生摇晃
            // shakeListener is used without a null check, so it must be assigned before shaking
            // can occur.
            shakeListener.onShake();
        }
    }
}
