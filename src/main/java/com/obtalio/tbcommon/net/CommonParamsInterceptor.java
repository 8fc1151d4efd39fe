/*
 * OkHttp interceptor that adds a "token" header when TokenCache holds a non-empty token. It then
 * rebuilds multipart and form bodies into new bodies of the same content before passing the
 * request on. Other bodies, and requests without a body, go through with only the header change.
 */
package com.obtalio.tbcommon.net;

import android.text.TextUtils;

import com.obtalio.tbcommon.data.TokenCache;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

public class CommonParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();


        Request.Builder requestBuilder = originalRequest.newBuilder();

        // This copy keeps the same URL and is read only for its body and method; the header and
        // new body go onto requestBuilder, which is what gets sent.
        Request request = originalRequest.newBuilder()
                .url(originalRequest.url().newBuilder()
                        .build())
                .build();
        if (!TextUtils.isEmpty(TokenCache.getToken())) {
            requestBuilder.addHeader("token", TokenCache.getToken());
        }
        // Parts are copied in order, with the type forced to multipart/form-data whatever type the
        // original body had.
        if (request.body() instanceof MultipartBody) {
            List<MultipartBody.Part> parts = ((MultipartBody) request.body()).parts();
            MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
            multipartBodyBuilder.setType(MultipartBody.FORM);
            for (MultipartBody.Part part : parts) {
                multipartBodyBuilder.addPart(part);
            }
            requestBuilder.method(request.method(), multipartBodyBuilder.build());
        } else if (request.body() instanceof FormBody) {
            FormBody formBody = (FormBody) request.body();
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            int formBodySize = formBody.size();
            // An empty form still produces an empty form body, so the method keeps a body.
            if (formBodySize > 0) {
                for (int formBodyIndex = 0; formBodyIndex < formBodySize; formBodyIndex++) {
                    formBodyBuilder.add(formBody.name(formBodyIndex), formBody.value(formBodyIndex));
                }
            }

            requestBuilder.method(request.method(), formBodyBuilder.build());
        }
        return chain.proceed(requestBuilder.build());
    }
}
