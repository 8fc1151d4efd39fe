/*
 * Request body that carries the refresh token for a token refresh call.
 */
package com.pelvarex.card.app.network.request;

/**
 * 刷新token的请求类
 */

public class RefreshTokenReq {

    public String refresh_token;

}
