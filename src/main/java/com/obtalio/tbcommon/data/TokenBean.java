package com.obtalio.tbcommon.data;

/**
 * Data of the token refresh reply. The values also come as reply headers, which
 * LoginHeaderInterceptor stores.
 */
public class TokenBean {
    public String token;
    public String expires_in;
}
