/*
 * Reads the app's versionCode from the package manager; any exception gives 0.
 */
package cn.garnevik.yundong.utils;

import android.content.Context;

/**
 * 应用信息
 */
public class AppUtils {

    /**
     * 版本号, 取不到时为 0
     */
    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
