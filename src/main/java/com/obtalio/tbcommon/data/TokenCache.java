/*
 * Static accessors that persist the access token, refresh token, expiry value and save time
 * through SPUtils under fixed keys. The class holds no state of its own, so each getter reads the
 * store again.
 */
package com.obtalio.tbcommon.data;

import com.obtalio.tbcommon.utils.SPUtils;

public class TokenCache {
    private static final String KEY_TOKEN = "token";

    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRES_IN = "expires_in";
    private static final String SAVE_TIME = "save_time";

    public static void setRefreshToken(String token) {
        SPUtils.saveString(KEY_REFRESH_TOKEN, token);
    }

    public static String getRefreshToken() {
        return SPUtils.getString(KEY_REFRESH_TOKEN, "");
    }

    public static void setToken(String token) {
        SPUtils.saveString(KEY_TOKEN, token);
    }


    public static String getToken() {
        return SPUtils.getString(KEY_TOKEN, "");
    }

    public static void setExpiresIn(long token) {
        SPUtils.saveLong(KEY_EXPIRES_IN, token);
    }


    /**过期时间 */
    public static long getExpiresIn() {
        // Reads 0 when never saved. Expiry and save time are stored separately, so any expiry
        // check must combine them itself.
        return SPUtils.getLong(KEY_EXPIRES_IN, 0);
    }

    /** 保存时间 */
    public static long getSaveTime(){
        return SPUtils.getLong(SAVE_TIME, 0);
    }

    /** 保存时间 */
    public static void setSaveTime(long saveTime){
        SPUtils.saveLong(SAVE_TIME, saveTime);
    }


}
