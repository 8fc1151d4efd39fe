/*
 * Interceptor that aborts every request with ProxyInterceptException when JVM system properties
 * name both a proxy host and a port for HTTP or for HTTPS. Otherwise it passes the request on
 * unchanged, and the check is repeated on each request.
 */
package com.obtalio.tbcommon.net;

import android.app.Application;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ProxyInterceptor implements Interceptor {

    private Application application;

    public ProxyInterceptor(Application baseApplication) {
        application = baseApplication;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The thrown exception reaches the subscriber's onError, where it becomes the close-proxy
        // toast.
        if (isNetWorkProxy()) {
            //如果设置了代理，则拦截
            throw new ProxyInterceptException();
        } else {
            return chain.proceed(chain.request());
        }
    }

    /**
     * 检查网络代理
     */
    private boolean isNetWorkProxy() {
        String proxyAddress;
        int proxyPort;

        // 检查设置了 HTTP 代理
        proxyAddress = System.getProperty("http.proxyHost");
        String portStr = System.getProperty("http.proxyPort");
        // A missing port becomes -1, meaning not set, so a host without a port falls through to
        // the HTTPS check. A non-numeric port throws NumberFormatException out of intercept.
        proxyPort = Integer.parseInt(TextUtils.isEmpty(portStr) ? "-1" : portStr);
        if ((!TextUtils.isEmpty(proxyAddress)) && proxyPort != -1) {
            return true;
        } else {
            // 检查设置了 HTTPS 代理
            proxyAddress = System.getProperty("https.proxyHost");
            portStr = System.getProperty("https.proxyPort");
            proxyPort = Integer.parseInt(TextUtils.isEmpty(portStr) ? "-1" : portStr);

            return (!TextUtils.isEmpty(proxyAddress)) && proxyPort != -1;
        }
    }
}
