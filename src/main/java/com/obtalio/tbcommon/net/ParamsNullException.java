/*
 * IOException whose own message BaseResultObserver shows as the toast text; the constructors just
 * forward message and cause.
 */
package com.obtalio.tbcommon.net;

import java.io.IOException;

public class ParamsNullException extends IOException {
    public ParamsNullException() {
    }

    public ParamsNullException(String message) {
        super(message);
    }

    public ParamsNullException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParamsNullException(Throwable cause) {
        super(cause);
    }
}
