/*
 * Callbacks for a repeated device refresh, where getBitmap hands its bitmap to a SimpleCallback
 * rather than returning it.
 */
package com.pelvarex.card.app.blutooth.repeat;

import android.bluetooth.BluetoothDevice;

import com.pelvarex.card.app.ui.device.callback.SimpleCallback;

public interface IRepeatRefreshAsync {
    void startRefresh();
    void onOneDeviceComplete(BluetoothDevice targetDevice, byte[] data);
    void onComplete();
    void stopRefresh();
    void oneOneDeviceFailed();
    void getBitmap(SimpleCallback result);
}
