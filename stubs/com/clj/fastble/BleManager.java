/*
 * Stand-in for FastBle (com.clj.fastble): BLE scan, connect, read, write and notify on
 * android.bluetooth. One BluetoothGatt per mac; every callback reaches the caller on the main thread.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class BleManager {
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final BleManager INSTANCE = new BleManager();

    private Application context;
    private Handler handler;
    private boolean log;
    private long connectOverTime = 10000;
    private long operateTimeout = 5000;
    private BleScanRuleConfig rule;
    private final Map<String, Conn> conns = new HashMap<>();
    private ScanCallback scanning;
    private BleScanCallback scanUser;
    private List<BleDevice> scanFound;
    private final Runnable scanEnd = () -> endScan(true);

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /** A new Application (a fresh process or test) drops what the old one left. */
    public void init(Application app) {
        if (context != app) {
            destroy();
            context = app;
        }
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    /** Reconnecting is left to the caller (the app asks for none). */
    public BleManager setReConnectCount(int count, long interval) {
        return this;
    }

    public BleManager setConnectOverTime(long millis) {
        connectOverTime = millis;
        return this;
    }

    public BleManager setOperateTimeout(int millis) {
        operateTimeout = millis;
        return this;
    }

    public boolean isBlueEnable() {
        BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
        return a != null && a.isEnabled();
    }

    public void enableBluetooth() {
        BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
        if (a != null) {
            a.enable();
        }
    }

    public void initScanRule(BleScanRuleConfig config) {
        rule = config;
    }

    /** Reports each new device (by mac) that passes the rule, then the list at the rule's timeout. */
    public void scan(final BleScanCallback cb) {
        final BluetoothLeScanner s = isBlueEnable() ? BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner() : null;
        if (s == null || scanning != null) {
            post(() -> cb.onScanStarted(false));
            return;
        }
        final BleScanRuleConfig r = rule != null ? rule : new BleScanRuleConfig.Builder().build();
        scanUser = cb;
        scanFound = new ArrayList<>();
        scanning = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                final ScanCallback self = this;
                post(() -> {
                    if (scanning == self) {
                        found(result, r);
                    }
                });
            }

            @Override
            public void onScanFailed(int errorCode) {
                final ScanCallback self = this;
                post(() -> {
                    if (scanning == self) {
                        endScan(true);
                    }
                });
            }
        };
        post(() -> cb.onScanStarted(true));
        handler().postDelayed(scanEnd, r.getScanTimeOut());
        s.startScan(scanning);
    }

    private void found(ScanResult result, BleScanRuleConfig r) {
        BluetoothDevice d = result.getDevice();
        String name = d.getName();
        if (name == null && result.getScanRecord() != null) {
            name = result.getScanRecord().getDeviceName();
        }
        if (!r.matches(name)) {
            return;
        }
        for (BleDevice b : scanFound) {
            if (b.getMac().equals(d.getAddress())) {
                return;
            }
        }
        BleDevice b = new BleDevice(d, name);
        scanFound.add(b);
        scanUser.onScanning(b);
    }

    public void cancelScan() {
        endScan(true);
    }

    private void endScan(boolean report) {
        if (scanning == null) {
            return;
        }
        handler().removeCallbacks(scanEnd);
        if (isBlueEnable()) {
            BluetoothLeScanner s = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            if (s != null) {
                s.stopScan(scanning);
            }
        }
        final BleScanCallback cb = scanUser;
        final List<BleDevice> list = scanFound;
        scanning = null;
        scanUser = null;
        scanFound = null;
        if (report) {
            post(() -> cb.onScanFinished(list));
        }
    }

    /** Reports onConnectSuccess once the services are discovered, or onConnectFail by the over-time. */
    public void connect(String mac, final BleGattCallback cb) {
        post(cb::onStartConnect);
        BluetoothDevice d = null;
        try {
            d = isBlueEnable() ? BluetoothAdapter.getDefaultAdapter().getRemoteDevice(key(mac)) : null;
        } catch (IllegalArgumentException e) {
            // not a mac: fails below
        }
        final BleDevice dev = d == null ? null : new BleDevice(d, null);
        if (dev == null) {
            post(() -> cb.onConnectFail(null, new BleException("Bluetooth off or bad mac " + mac)));
            return;
        }
        Conn old = conns.get(dev.getMac());
        if (old != null) {
            old.end(false);
        }
        Conn c = new Conn(dev, cb);
        conns.put(dev.getMac(), c);
        c.gatt = d.connectGatt(context, false, c);
        if (c.gatt == null) {
            conns.remove(dev.getMac());
            post(() -> cb.onConnectFail(dev, new BleException("connectGatt failed")));
            return;
        }
        handler().postDelayed(c.timeout, connectOverTime);
    }

    public boolean isConnected(String mac) {
        Conn c = mac == null ? null : conns.get(key(mac));
        return c != null && c.ready;
    }

    /** Closes every connection, reporting onDisConnected(true, ...) (onConnectFail if still connecting). */
    public void disconnectAllDevice() {
        for (Conn c : new ArrayList<>(conns.values())) {
            c.end(true);
        }
    }

    /** Stops the scan and closes every connection, reporting nothing. */
    public void destroy() {
        endScan(false);
        for (Conn c : new ArrayList<>(conns.values())) {
            c.end(false);
        }
    }

    public void read(BleDevice device, String service, String characteristic, BleReadCallback cb) {
        Conn c = conn(device);
        BluetoothGattCharacteristic ch = find(c, service, characteristic, cb);
        if (ch != null) {
            String k = "r" + ch.getUuid();
            c.arm(k, new Op(cb, null));
            if (!c.gatt.readCharacteristic(ch)) {
                c.ops.remove(k);
                fail(cb, "read refused");
            }
        }
    }

    /**
     * Sends data in one characteristic write whatever its length and reports onWriteSuccess(1, 1,
     * data) once; FastBle's write splits data longer than 20 bytes into packets and reports each
     * packet.
     */
    public void write(BleDevice device, String service, String characteristic, byte[] data, BleWriteCallback cb) {
        Conn c = conn(device);
        BluetoothGattCharacteristic ch = find(c, service, characteristic, cb);
        if (ch != null) {
            String k = "w" + ch.getUuid();
            if (data == null) {
                fail(cb, "no data");
                return;
            }
            c.arm(k, new Op(cb, data));
            ch.setValue(data);
            if (!c.gatt.writeCharacteristic(ch)) {
                c.ops.remove(k);
                fail(cb, "write refused");
            }
        }
    }

    /** Enables notification (and its CCC descriptor); changes then go to cb until stopNotify. */
    public void notify(BleDevice device, String service, String characteristic, final BleNotifyCallback cb) {
        Conn c = conn(device);
        BluetoothGattCharacteristic ch = find(c, service, characteristic, cb);
        if (ch == null) {
            return;
        }
        String u = ch.getUuid().toString();
        if (!c.gatt.setCharacteristicNotification(ch, true)) {
            fail(cb, "notification refused");
            return;
        }
        c.notifies.put(u, cb);
        BluetoothGattDescriptor d = ch.getDescriptor(CCC);
        if (d == null) {
            post(cb::onNotifySuccess);
            return;
        }
        boolean indicate = (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0
                && (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
        d.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        c.arm("n" + u, new Op(cb, null));
        if (!c.gatt.writeDescriptor(d)) {
            c.ops.remove("n" + u);
            c.notifies.remove(u);
            fail(cb, "descriptor write refused");
        }
    }

    public boolean stopNotify(BleDevice device, String service, String characteristic) {
        Conn c = conn(device);
        BluetoothGattCharacteristic ch = find(c, service, characteristic, null);
        if (ch == null) {
            return false;
        }
        c.notifies.remove(ch.getUuid().toString());
        c.ops.remove("n" + ch.getUuid());
        boolean ok = c.gatt.setCharacteristicNotification(ch, false);
        BluetoothGattDescriptor d = ch.getDescriptor(CCC);
        if (ok && d != null) {
            d.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            c.gatt.writeDescriptor(d);
        }
        return ok;
    }

    private Conn conn(BleDevice device) {
        Conn c = device == null ? null : conns.get(device.getMac());
        return c != null && c.ready ? c : null;
    }

    /** The characteristic on c's gatt, or null after reporting the failure to cb. */
    private BluetoothGattCharacteristic find(Conn c, String service, String characteristic, Object cb) {
        if (c == null) {
            fail(cb, "device not connected");
            return null;
        }
        BluetoothGattService s = c.gatt.getService(UUID.fromString(service));
        BluetoothGattCharacteristic ch = s == null ? null : s.getCharacteristic(UUID.fromString(characteristic));
        if (ch == null) {
            fail(cb, "characteristic not found: " + service + " / " + characteristic);
        }
        return ch;
    }

    private void fail(final Object cb, String why) {
        final BleException e = new BleException(why);
        log(why);
        post(() -> {
            if (cb instanceof BleReadCallback) {
                ((BleReadCallback) cb).onReadFailure(e);
            } else if (cb instanceof BleWriteCallback) {
                ((BleWriteCallback) cb).onWriteFailure(e);
            } else if (cb instanceof BleNotifyCallback) {
                ((BleNotifyCallback) cb).onNotifyFailure(e);
            }
        });
    }

    private static String key(String mac) {
        return mac.toUpperCase(Locale.US);
    }

    private Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private void post(Runnable r) {
        handler().post(r);
    }

    private void log(String s) {
        if (log) {
            Log.d("FastBle", s);
        }
    }

    /** A pending read, write or descriptor write: its callback and the bytes written. */
    private static final class Op {
        final Object cb;
        final byte[] data;

        Op(Object cb, byte[] data) {
            this.cb = cb;
            this.data = data;
        }
    }

    /** One connection; gatt callbacks are moved to the main thread before they touch any state. */
    private final class Conn extends BluetoothGattCallback {
        final BleDevice dev;
        final BleGattCallback cb;
        final Map<String, Op> ops = new HashMap<>();
        final Map<String, BleNotifyCallback> notifies = new HashMap<>();
        final Runnable timeout = () -> lost(-1);
        BluetoothGatt gatt;
        boolean ready;

        Conn(BleDevice dev, BleGattCallback cb) {
            this.dev = dev;
            this.cb = cb;
        }

        boolean live() {
            return conns.get(dev.getMac()) == this;
        }

        /** Registers op under k; it fails if no answer comes within the operate timeout. */
        void arm(final String k, final Op op) {
            ops.put(k, op);
            handler().postDelayed(() -> {
                if (ops.get(k) == op) {
                    ops.remove(k);
                    fail(op.cb, "timeout");
                }
            }, operateTimeout);
        }

        /** Ends the connection from this side, reporting it when asked. */
        void end(boolean report) {
            conns.remove(dev.getMac());
            handler().removeCallbacks(timeout);
            gatt.disconnect();
            gatt.close();
            if (report) {
                final boolean wasReady = ready;
                post(() -> {
                    if (wasReady) {
                        cb.onDisConnected(true, dev, gatt, 0);
                    } else {
                        cb.onConnectFail(dev, new BleException("connect cancelled"));
                    }
                });
            }
        }

        /** The link went down (or never came up in time). */
        void lost(int status) {
            if (!live()) {
                return;
            }
            log("disconnected " + dev.getMac() + " status " + status);
            conns.remove(dev.getMac());
            handler().removeCallbacks(timeout);
            gatt.disconnect();
            gatt.close();
            if (ready) {
                cb.onDisConnected(false, dev, gatt, status);
            } else {
                cb.onConnectFail(dev, new BleException(status == -1 ? "connect timeout" : "connect failed, status " + status));
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, final int status, final int newState) {
            post(() -> {
                if (!live()) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    log("connected " + dev.getMac());
                    if (!ready && !gatt.discoverServices()) {
                        lost(status);
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    lost(status);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, final int status) {
            post(() -> {
                if (!live() || ready) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    lost(status);
                    return;
                }
                ready = true;
                handler().removeCallbacks(timeout);
                cb.onConnectSuccess(dev, gatt, status);
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, final int status) {
            final String k = "r" + ch.getUuid();
            final byte[] v = ch.getValue() == null ? new byte[0] : ch.getValue().clone();
            post(() -> {
                Op op = ops.remove(k);
                if (op != null && status == BluetoothGatt.GATT_SUCCESS) {
                    ((BleReadCallback) op.cb).onReadSuccess(v);
                } else if (op != null) {
                    fail(op.cb, "read status " + status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, final int status) {
            final String k = "w" + ch.getUuid();
            post(() -> {
                Op op = ops.remove(k);
                if (op != null && status == BluetoothGatt.GATT_SUCCESS) {
                    ((BleWriteCallback) op.cb).onWriteSuccess(1, 1, op.data);
                } else if (op != null) {
                    fail(op.cb, "write status " + status);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, final int status) {
            final String u = d.getCharacteristic().getUuid().toString();
            post(() -> {
                Op op = ops.remove("n" + u);
                if (op != null && status == BluetoothGatt.GATT_SUCCESS) {
                    ((BleNotifyCallback) op.cb).onNotifySuccess();
                } else if (op != null) {
                    notifies.remove(u);
                    fail(op.cb, "descriptor write status " + status);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            final String u = ch.getUuid().toString();
            final byte[] v = ch.getValue() == null ? new byte[0] : ch.getValue().clone();
            post(() -> {
                BleNotifyCallback n = notifies.get(u);
                if (n != null) {
                    n.onCharacteristicChanged(v);
                }
            });
        }
    }
}
