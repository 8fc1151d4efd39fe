// Stand-in for the FastBle library's scan callback: start, every sighting, each new device, and the end of the scan.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    /** Every sighting of a device, also repeated ones; nothing to do unless overridden. */
    public void onLeScan(BleDevice bleDevice) {
    }

    /** A device seen for the first time in this scan. */
    public abstract void onScanning(BleDevice bleDevice);

    /** The devices of this scan, when it times out or is cancelled. */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
