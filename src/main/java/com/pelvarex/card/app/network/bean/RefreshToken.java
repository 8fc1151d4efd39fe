/*
 * Response payload of a token refresh, holding the new token and its expiry, both as strings.
 */
package com.pelvarex.card.app.network.bean;

/**
 * 返回类
 */

public class RefreshToken {

    public String expires_in;
    public String token;

}
