/*
 * Callbacks for a repeated device refresh, where getBitmap returns the image directly instead of
 * through a callback.
 */
package com.pelvarex.card.app.blutooth.repeat;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;

public interface IRepeatRefresh {
    void startRefresh();
    void onOneDeviceComplete(BluetoothDevice targetDevice, byte[] data);
    void onComplete();
    void stopRefresh();
    void oneOneDeviceFailed();
    Bitmap getBitmap();
}
