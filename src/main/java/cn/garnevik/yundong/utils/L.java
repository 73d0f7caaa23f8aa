/*
 * Logs at error level under one tag; a null message is logged as "null".
 */
package cn.garnevik.yundong.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {

    private static final String TAG = "yundong";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
