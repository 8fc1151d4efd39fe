/*
 * IOException type that BaseResultObserver turns into a "no network on this device" toast; its
 * constructors only forward message and cause.
 */
package com.obtalio.tbcommon.net;

import java.io.IOException;

public class NetworkException extends IOException {

    public NetworkException() {
    }

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    public NetworkException(Throwable cause) {
        super(cause);
    }

}
