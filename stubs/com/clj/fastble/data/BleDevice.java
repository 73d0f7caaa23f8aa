/* Stand-in for FastBle (com.clj.fastble): a BluetoothDevice with the name it advertised. */
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final BluetoothDevice device;
    private final String name;

    /** name: the advertised name, used when the device itself has none. */
    public BleDevice(BluetoothDevice device, String name) {
        this.device = device;
        this.name = name;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMac() {
        return device.getAddress();
    }

    public String getName() {
        String n = device.getName();
        return n != null ? n : name;
    }
}
