/*
 * Holds the application instance, set in onCreate, and static state shared by all screens: the
 * tokens, the bound device, isOpenBlue and the step goal.
 */
package cn.garnevik.yundong.utils;

import android.app.Application;

import com.clj.fastble.data.BleDevice;

/**
 * Application, 保存全局状态
 */
public class MyApp extends Application {

    private static MyApp instance;

    /**
     * 令牌, access_token 形如 "Bearer xxx"
     */
    public static String access_token = "", refresh_token = "";
    /**
     * 绑定设备的 MAC 和名称, 未绑定时为空
     */
    public static String mac, device_name;
    public static BleDevice myBle;
    public static boolean isOpenBlue;
    /**
     * 每日目标步数
     */
    public static int stepGoal = 2000;

    /**
     * Returns null until onCreate has run.
     */
    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
