/*
 * After a request completes, copies the token, refresh token and expiry from the response headers
 * into TokenCache for URLs containing "login" or "token", and stamps the save time. The response
 * is returned unchanged, and failures in this bookkeeping are printed, not thrown.
 */
package com.obtalio.tbcommon.net;

import android.text.TextUtils;

import com.obtalio.tbcommon.data.TokenCache;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoginHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        try {
            String url = request.url().toString();
            // Plain substring match on the full URL, query included.
            if (url.contains("login") || url.contains("token")) {
                Headers itemTokenHeader = response.headers();
                // Updates happen only when the token header is non-empty; refresh_token is stored
                // whatever its value.
                if (itemTokenHeader != null && !TextUtils.isEmpty(itemTokenHeader.get("token"))) {
                    //设置refresh_Token
                    TokenCache.setRefreshToken(itemTokenHeader.get("refresh_token"));
                    //设置Token
                    TokenCache.setToken(itemTokenHeader.get("token"));
                    //设置过期时间
                    String timeStr = itemTokenHeader.get("expires_in");
                    if (!TextUtils.isEmpty(timeStr)) {
                        // A non-numeric expires_in throws here and is caught below, after the
                        // tokens are stored but before the save time is updated.
                        long time = Long.parseLong(timeStr);
                        TokenCache.setExpiresIn(time);
                    }
                    TokenCache.setSaveTime(System.currentTimeMillis());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
