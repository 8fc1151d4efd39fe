// Stand-in for the FastBle library's notification callback.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    /** Bytes the device sent on the notifying characteristic. */
    public abstract void onCharacteristicChanged(byte[] data);
}
