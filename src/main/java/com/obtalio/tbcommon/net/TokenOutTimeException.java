/*
 * IOException whose message BaseResultObserver shows directly as the toast; it is the first type
 * checked when an error toast is chosen.
 */
package com.obtalio.tbcommon.net;

import java.io.IOException;

public class TokenOutTimeException extends IOException{
    public TokenOutTimeException() {
    }

    public TokenOutTimeException(String message) {
        super(message);
    }

    public TokenOutTimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public TokenOutTimeException(Throwable cause) {
        super(cause);
    }
}
