/*
 * Checks whether a service with the given full class name is in the running-service list.
 */
package cn.garnevik.yundong.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 服务状态
 */
public class ServiceUtils {

    /**
     * className: 服务的完整类名
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            // A short class name will not match the full names compared here.
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
