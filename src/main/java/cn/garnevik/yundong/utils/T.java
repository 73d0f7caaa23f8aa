/*
 * Shows a short toast using the application context, needing no activity.
 */
package cn.garnevik.yundong.utils;

import android.widget.Toast;

/**
 * 提示
 */
public class T {

    public static void staticShowToast(String msg) {
        Toast.makeText(MyApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
