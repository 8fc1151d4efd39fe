/*
 * Retrofit provider on the base URL exposing a PUT to auth/token, through which the currently
 * cached token is sent to get a refreshed TokenBean.
 */
package com.obtalio.tbcommon.net;

import com.obtalio.tbcommon.data.ResponseModel;
import com.obtalio.tbcommon.data.TokenBean;
import com.obtalio.tbcommon.data.TokenCache;
import com.obtalio.tbcommon.net.provider.BaseServiceProvider;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;

import retrofit2.http.Body;
import retrofit2.http.PUT;

public class TokenProvider extends BaseServiceProvider<TokenProvider.ApiTemplateService> {

    public TokenProvider(OkHttpClient okHttpClient) {
        super(UrlConstants.getBaseUrl(), okHttpClient, ApiTemplateService.class);
    }

    public interface ApiTemplateService {
        @PUT("auth/token")
        Observable<ResponseModel<TokenBean>> refreshToken(@Body String username);
    }

    public Observable<ResponseModel<TokenBean>> refreshToken() {
        // TokenCache is read at call time, so the body is the token held when refreshToken is
        // called, not when the provider was built.
        String token = TokenCache.getToken();
        return service.refreshToken(token);
    }
}
