/*
 * Gets the battery percent from the sticky battery broadcast.
 */
package cn.garnevik.yundong.utils;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * 手机信息
 */
public class PhoneUtils {

    /**
     * 手机电量百分比
     */
    public static int getBattery() {
        Intent intent = MyApp.getInstance().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return 0;
        }
        // Scale is kept at least 1; level 45 of scale 100 gives 45, level 2 of 3 gives 66 by
        // integer division.
        return intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                / Math.max(1, intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
    }
}
