/*
 * IOException thrown by ProxyInterceptor when a system HTTP or HTTPS proxy is set;
 * BaseResultObserver maps it to a close-proxy toast.
 */
package com.obtalio.tbcommon.net;

import java.io.IOException;

public class ProxyInterceptException extends IOException {

    public ProxyInterceptException() {
    }

    public ProxyInterceptException(String message) {
        super(message);
    }

    public ProxyInterceptException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProxyInterceptException(Throwable cause) {
        super(cause);
    }

}
