/*
 * During a BLE scan, each result whose name SendData4.isBoeDevice accepts is added to the shared
 * RefreshDeviceService.mLocalDeviceCache, unless the cache already contains it, whether or not it
 * is the target. The target is matched with colons and spaces ignored on both sides. When the scan
 * ends, the loading dialog is closed.
 */
package com.pelvarex.card.app.ui.meeting;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.pelvarex.card.app.blutooth.SendData4;
import com.pelvarex.card.app.service.RefreshDeviceService;
import com.pelvarex.card.app.ui.device.callback.SimpleCallback;

import java.util.List;

/**
 * Scans until the device matching mac appears, then stops scanning and requests its bind.
 */
class DeviceRefreshActivity2$26 extends BleScanCallback {
    final DeviceRefreshActivity2 activity;
    final SimpleCallback callback;
    final String mac;

    DeviceRefreshActivity2$26(DeviceRefreshActivity2 deviceRefreshActivity2, String mac, SimpleCallback callback) {
        this.activity = deviceRefreshActivity2;
        this.mac = mac;
        this.callback = callback;
    }

    @Override
    public void onScanStarted(boolean success) {
    }

    @Override
    public void onScanning(BleDevice result) {
        if (result != null && SendData4.isBoeDevice(result.getName())) {
            if (!RefreshDeviceService.mLocalDeviceCache.contains(result)) {
                RefreshDeviceService.mLocalDeviceCache.add(result);
            }
            // Example: "AA:BB:CC:DD:EE:FF" and "AA BB CC DD EE FF" both become "AABBCCDDEEFF" and
            // match; letter case is not changed, so "aabbccddeeff" would not match.
            String bleMac = result.getMac().replaceAll(":", "").replaceAll(" ", "");
            if (bleMac.equals(this.mac.replaceAll(":", "").replaceAll(" ", ""))) {
                // cancelScan is issued before requestDeviceBind, and the device's own name and
                // unnormalised mac are passed on.
                BleManager.getInstance().cancelScan();
                this.activity.requestDeviceBind(result.getName(), result.getMac(), this.callback);
            }
        }
    }

    @Override
    public void onScanFinished(List<BleDevice> scanResultList) {
        // The dialog closes whether or not a matching device was found.
        this.activity.mUIController.dismissLoadDialog();
    }
}
