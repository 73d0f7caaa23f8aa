/*
 * Bluetooth helpers for the bound watch that read MyApp's global mac, myBle and device_name
 * fields. judge walks a chain of preconditions and shows a toast for the first one that fails.
 * TimeCorrection encodes the current local time as hex bytes and writes it in a layout chosen by
 * device name. close writes a hex command supplied by the caller. Writes are asynchronous, and
 * their results are only logged.
 */
package cn.garnevik.yundong.utils;

import cn.garnevik.yundong.res.UrlRes;
import cn.garnevik.yundong.res.UuidRes;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;

import java.util.Date;

public class DeviceUtils {


    /**
     * Checks in order that an adapter exists, it is enabled, a MAC is set and the link is
     * connected; it returns true only if all four pass, and when Bluetooth is off it also asks the
     * user to turn it on.
     */
    public static boolean judge() {
        if (BluetoothUtils.isHaveBlue()) {
            if (BluetoothUtils.isOpenBlue()) {
                if (!StringUtils.isBlank(MyApp.mac)) {
                    if (BleManager.getInstance().isConnected(MyApp.mac)) {
                        return true;
                    } else {
                        T.staticShowToast("设备未连接");
                        return false;
                    }
                } else {
                    T.staticShowToast("您还未绑定设备,请购买星禾智能健康手表");
                    return false;
                }
            } else {
                T.staticShowToast("请打开蓝牙设备");
                BluetoothUtils.startBlue(MyApp.getInstance());
                return false;
            }
        } else {
            T.staticShowToast("该设备不支持蓝牙...");
            return false;
        }
    }

    public static void TimeCorrection() {
        // Every field is read from this one instant.
        Date now = new Date();
        String year, month, day, hour, minute, second;

        // Each field becomes hex padded to two characters: month 9 becomes "09" and 12 becomes
        // "0c". A three-digit hex year gets one leading zero so that it has four.
        if (Integer.toHexString(DateUtils.getYear(now)).length() == 3) {
            year = "0" + Integer.toHexString(DateUtils.getYear(now));
        } else {
            year = Integer.toHexString(DateUtils.getYear(now));
        }
        // Splits the 16-bit year into its high byte, year1, and its low byte, year2.
        String year1 = year.substring(0, 2);
        String year2 = year.substring(2, 4);

        if (Integer.toHexString(DateUtils.getMonth(now)).length() == 1) {
            month = "0" + Integer.toHexString(DateUtils.getMonth(now));
        } else {
            month = Integer.toHexString(DateUtils.getMonth(now));
        }

        if (Integer.toHexString(DateUtils.getDay(now)).length() == 1) {
            day = "0" + Integer.toHexString(DateUtils.getDay(now));
        } else {
            day = Integer.toHexString(DateUtils.getDay(now));
        }

        if (Integer.toHexString(DateUtils.getHour(now)).length() == 1) {
            hour = "0" + Integer.toHexString(DateUtils.getHour(now));
        } else {
            hour = Integer.toHexString(DateUtils.getHour(now));
        }

        if (Integer.toHexString(DateUtils.getMinute(now)).length() == 1) {
            minute = "0" + Integer.toHexString(DateUtils.getMinute(now));
        } else {
            minute = Integer.toHexString(DateUtils.getMinute(now));
        }

        if (Integer.toHexString(DateUtils.getSecond(now)).length() == 1) {
            second = "0" + Integer.toHexString(DateUtils.getSecond(now));
        } else {
            second = Integer.toHexString(DateUtils.getSecond(now));
        }

        /*KYS1手表校正时间*/
        if (UrlRes.KYS1.equals(MyApp.device_name)) {
            // KYS1 gets the year high byte first, after a fixed command prefix. A device name
            // other than KYS1 or KY means nothing is written.
            String time_s = year1 + year2 + month + day + hour + minute + second;
            BleManager.getInstance().write(MyApp.myBle, UuidRes.KYAllService, UuidRes.KYWrite, HexUtil.hexStringToBytes("060201" + time_s), new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    L.e("设备时间校正成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                    L.e("设备时间校正失败");
                }
            });
        } else if (UrlRes.KY.equals(MyApp.device_name)) {
            // KY gets the year low byte first, with no prefix, on a different characteristic.
            String time_k = year2 + year1 + month + day + hour + minute + second;
            BleManager.getInstance().write(MyApp.myBle, UuidRes.AllService, UuidRes.Service9, HexUtil.hexStringToBytes(time_k), new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    L.e("设备时间校正成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                    L.e("设备时间校正失败");
                }
            });
        }


    }


    public static void close(String source) {
        // source is converted from hex to bytes and written unchanged to the same characteristic
        // that KYS1 time sync uses.
        BleManager.getInstance().write(MyApp.myBle, UuidRes.KYAllService, UuidRes.KYWrite, HexUtil.hexStringToBytes(source), new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                L.e("关闭血氧信息请求写入成功");
            }

            @Override
            public void onWriteFailure(BleException exception) {
                L.e("关闭血氧信息请求写入失败");
            }
        });
    }


}
