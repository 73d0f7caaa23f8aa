/*
 * Keeps a polling loop running while a client is bound. Binding creates a handler tied to the main
 * activity and posts message 0. Handling that message checks the stored MAC and Bluetooth state,
 * then either connects to the watch or, once connected, reads its step count. Each branch
 * reschedules message 0 after 2, 3, 5 or 10 seconds. Connection status (what 1, a text) and step
 * counts (what 0, an int) are broadcast over EventBus as EventMes. The device handle and name are
 * kept in MyApp fields, which are set on a successful connection.
 */
package cn.garnevik.yundong.service;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import cn.garnevik.yundong.activity.MainActivity;
import cn.garnevik.yundong.res.UrlRes;
import cn.garnevik.yundong.res.UuidRes;
import cn.garnevik.yundong.utils.ActivityUtils;
import cn.garnevik.yundong.utils.DeviceUtils;
import cn.garnevik.yundong.utils.EventMes;
import cn.garnevik.yundong.utils.L;
import cn.garnevik.yundong.utils.MyApp;
import cn.garnevik.yundong.utils.StringUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class MyService extends Service {

    /**
     * One Message instance is reused for every EventBus post; its what and obj fields are
     * overwritten in place before each post instead of a new Message being created.
     */
    private Message msg = new Message();
    /**
     * Stays true until the first successful connection of this service instance, so the device
     * clock sync runs once and not on every reconnect.
     */
    private boolean lock = true;



    @Override
    public void onCreate() {
        super.onCreate();
    }


    /**
     * One poll step, run when Bluetooth is on and a MAC is set: connect if not linked, otherwise
     * read steps (KY) or only wait (KYS1), then poll again 10 seconds later. For any other device
     * name nothing is rescheduled here, so no further step follows from this path.
     */
    private void bluetoothCon() {
        if (!BleManager.getInstance().isConnected(MyApp.mac)) {
            //蓝牙未连接的话立刻去连接
            connection();
        } else {
            //蓝牙已经连接则向设备发送请求获取数据
            if (UrlRes.KY.equals(MyApp.device_name)) {
                getStep();
                // Removing before sending keeps at most one pending message 0, so overlapping
                // callbacks do not stack up extra polls.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0,10*1000);
            } else if (UrlRes.KYS1.equals(MyApp.device_name)) {
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0,10*1000);
            }
        }
    }


    /*连接蓝牙*/
    private void connection() {
        // With no MAC no attempt is made and nothing is rescheduled.
        if (MyApp.mac != null) {
            // The result arrives asynchronously; each outcome posts a what=1 status and
            // reschedules the poll: 3 s after failure, 2 s after success, 5 s after disconnect.
            BleManager.getInstance().connect(MyApp.mac, new BleGattCallback() {
                @Override
                public void onStartConnect() {
                    L.e("连接开始...");
                }

                @Override
                public void onConnectFail(BleDevice bleDevice, BleException exception) {
                    L.e("连接失败...");
                    msg.what = 1;
                    msg.obj = "未连接";
                    EventBus.getDefault().post(new EventMes(msg));
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0,3*1000);
                }

                @Override
                public void onConnectSuccess(BleDevice myBle, BluetoothGatt gatt, int status) {
                    L.e("连接成功...");
                    // Stored globally so getStep and DeviceUtils can address this device;
                    // device_name selects the protocol branch used elsewhere.
                    MyApp.myBle = myBle;
                    MyApp.device_name = myBle.getName();
                    // TimeCorrection reads MyApp.device_name and MyApp.myBle, so it has to run
                    // after both are assigned above.
                    if (lock) {
                        DeviceUtils.TimeCorrection();
                        lock = false;
                    }
                    msg.what = 1;
                    msg.obj = "已连接";
                    EventBus.getDefault().post(new EventMes(msg));
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0,2*1000);
                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                    msg.what = 1;
                    msg.obj = "已断开";
                    EventBus.getDefault().post(new EventMes(msg));
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0,5*1000);
                }
            });
        }
    }


    /*获取步数*/
    private void getStep() {
        // Skipped when there is no device handle or the link has dropped.
        if (MyApp.myBle != null && BleManager.getInstance().isConnected(MyApp.mac)) {
            BleManager.getInstance().read(MyApp.myBle, UuidRes.AllService, UuidRes.Service1, new BleReadCallback() {
                @Override
                public void onReadSuccess(byte[] data) {
                    // With the true flag the bytes become space-separated hex pairs, which the
                    // split below relies on.
                    String str = HexUtil.formatHexString(data, true);
                    // At least 10 characters means at least four bytes ("aa bb cc dd" is 11), so
                    // steps[2] and steps[3] exist; three bytes give only 8.
                    if (!(str.length() < 10)) {
                        String[] steps = str.split(" ");
                        // Bytes 2 and 3 form a little-endian count: bytes "10 27" become "2710",
                        // which in hex is 10000 steps.
                        int step = Integer.parseInt(steps[3] + steps[2], 16);
                        L.e("服务器返回的步数是+" + step);
                        msg.what = 0;
                        msg.obj = step;
                        EventBus.getDefault().post(new EventMes(msg));
                    }
                }

                @Override
                public void onReadFailure(BleException exception) {
                    L.e("读取数据失败");
                }
            });
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        // Ends the polling loop with the service.
        handler.removeMessages(0);
        BleManager.getInstance().destroy();
        stopSelf();
        super.onDestroy();
    }

    /**
     * Assigned in onBind; every scheduling call in this class goes through it, so the loop starts
     * only once a client binds.
     */
    private Handler handler;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The handler holds the main activity that ActivityUtils finds; if none is found, the
        // reference is empty and every message is ignored.
        handler=new MyHandler( (MainActivity) ActivityUtils.getActivityManager().findClassActivity(MainActivity.class));
        // Starts the first poll step at once.
        handler.sendEmptyMessage(0);
        return new MyBinder();
    }


    /**
     * Bound to the looper of the thread that ran onBind; message code 0 means "run the next poll
     * step".
     */
    private class MyHandler extends Handler {
        /**
         * A weak reference, so pending delayed messages do not keep the activity alive; once the
         * activity is gone, the next message is dropped and not rescheduled, which ends the loop.
         */
        private final WeakReference<MainActivity> mActivity;
        public MyHandler(MainActivity activity) {
            mActivity = new WeakReference<MainActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = mActivity.get();
            if (activity != null) {
                // With no bound watch, any open links are closed and the check repeats every 5
                // seconds until a MAC is set.
                if (StringUtils.isBlank(MyApp.mac)){
                    L.e("mac是空");
                    BleManager.getInstance().disconnectAllDevice();
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0,5*1000);
                }else {
                    L.e("不是空");
                    if (BleManager.getInstance().isBlueEnable()) {
                        L.e("已经打开蓝牙...");
                        bluetoothCon();
                    } else {
                        // Bluetooth is off, so it retries in 5 seconds instead of connecting.
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0,5*1000);
                    }
                }
            }
        }
    }




    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
        // Runs the destroy path directly, which stops polling and releases BLE state right after
        // unbinding.
        onDestroy();
    }

    /**
     * Returned from onBind so that a bound client can call getService and reach this instance.
     */
    class MyBinder extends Binder {
        public MyService getService() {
            return MyService.this;
        }
    }

}
