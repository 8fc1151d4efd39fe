// Stand-in for the FastBle library's write callback: one success per 20-byte chunk written.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

    /**
     * @param current   1-based number of the chunk just written
     * @param total     number of chunks of this write
     * @param justWrite the chunk's bytes
     */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
