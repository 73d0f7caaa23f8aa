/*
 * Stand-in for TodayStepCounter (com.today.step.lib): counts today's steps from
 * Sensor.TYPE_STEP_COUNTER and serves them through ISportStepInterface.
 */
package com.today.step.lib;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The sensor gives steps since boot. Today's steps = total - offset, the offset being the total at
 * the day's first reading (kept with the date and the last total in SharedPreferences). A total
 * below the last one means a reboot: the offset moves so that today's count goes on from where it was.
 */
public class TodayStepService extends Service implements SensorEventListener {
    private SharedPreferences prefs;
    private SensorManager sensorManager;

    private final ISportStepInterface.Stub binder = new ISportStepInterface.Stub() {
        @Override
        public int getCurrentTimeSportStep() {
            return todaySteps();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("today_step", MODE_PRIVATE);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor counter = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter != null) {
            sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private synchronized int todaySteps() {
        if (!today().equals(prefs.getString("date", null))) {
            return 0;
        }
        return prefs.getInt("last", 0) - prefs.getInt("offset", 0);
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        int total = (int) event.values[0];
        String today = today();
        int offset;
        if (!today.equals(prefs.getString("date", null))) {
            offset = total;
        } else if (total < prefs.getInt("last", 0)) {
            offset = total - todaySteps();
        } else {
            offset = prefs.getInt("offset", 0);
        }
        prefs.edit().putString("date", today).putInt("offset", offset).putInt("last", total).apply();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
