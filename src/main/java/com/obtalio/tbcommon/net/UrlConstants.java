/*
 * Response status constants plus base and image URLs. Both getters read the JVM properties
 * card.baseUrl and card.imageUrl on each call and fall back to the fixed defaults when these are
 * unset.
 */
package com.obtalio.tbcommon.net;

public final class UrlConstants {
    public static final String REQUEST_STATE_SUCCESS = "true";
    public static final String REQUEST_CODE_SUCCESS = "200";
    public static final String TOKEN_INVALID = "1101";   //token无效，请重新登录再试

    private static final String BASE_URL = "https://iot-gateway.example:7002/";

    private static final String BASE_SHOW_IMAGE_URL = "https://iot-gateway.example:7002/";

    /**
     * 获取BaseUrl
     */
    public static String getBaseUrl() {
        return System.getProperty("card.baseUrl", BASE_URL);
    }

    /**
     * 获取图片的基础路径
     */
    public static String getImageUrl() {
        return System.getProperty("card.imageUrl", BASE_SHOW_IMAGE_URL);
    }
}
