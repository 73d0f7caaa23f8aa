package cn.garnevik.yundong.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

/**
 * @功能：蓝牙常规操作的类
 */

public class BluetoothUtils {

    /**
     * 判断设备是否有蓝牙功能
     *
     * @return boolean型的变量  true:有蓝牙功能； false:无蓝牙功能
     */
    public static boolean isHaveBlue() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the hardware has no Bluetooth.
        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
            return false;
        }
        return true;
    }


    /**
     * 判断设备蓝牙是否开启
     *
     * @return boolean true:开启； false:未开启
     */
    public static boolean isOpenBlue() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Callers check isHaveBlue first; this assumes an adapter exists.
        if (!mBluetoothAdapter.isEnabled()) {
            // Bluetooth is not enabled :)
            return false;
        }
        return true;
    }

    /**
     * 请求用户打开蓝牙
     *
     * @param context
     */
    public static void startBlue(Context context) {
        // Only asks the user; the choice is not reported back, so callers recheck isOpenBlue
        // later.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        enableBtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(enableBtIntent);
    }


}
