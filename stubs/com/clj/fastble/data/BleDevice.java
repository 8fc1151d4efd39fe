// Stand-in for the FastBle library's found device: the Bluetooth device with its advertised name.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

/**
 * A device seen by a scan. Two of them are equal when their MAC addresses are.
 */
public class BleDevice {

    private final BluetoothDevice device;
    private final String mac;
    private final String name;

    public BleDevice(BluetoothDevice device, String mac, String name) {
        this.device = device;
        this.mac = mac;
        this.name = name;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMac() {
        return mac;
    }

    /** The advertised name; null when the device advertises none. */
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BleDevice && mac.equals(((BleDevice) o).mac);
    }

    @Override
    public int hashCode() {
        return mac.hashCode();
    }

    @Override
    public String toString() {
        return "BleDevice{" + name + ", " + mac + "}";
    }
}
