package com.pelvarex.card.app.data;

import android.text.TextUtils;

import com.obtalio.tbcommon.data.TokenCache;
import com.obtalio.tbcommon.net.UrlConstants;
import com.obtalio.tbcommon.utils.SPUtils;
import com.pelvarex.card.app.ui.login.UserEntity;

/**
 * The signed-in user, the remembered password and a few flags, kept in SPUtils; and the full
 * addresses of template images.
 */
public class SaveData {
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NICK = "user_nick";
    private static final String KEY_PWD = "user_pwd";
    private static final String KEY_PWD_REMEMBER = "user_pwd_remember";
    private static final String KEY_GUIDE = "is_guide";
    private static final String KEY_UP_DEVICE = "up_device";

    public static void saveUserInfo(UserEntity user) {
        SPUtils.saveString(KEY_USER_ID, user.user_id);
        SPUtils.saveString(KEY_USER_NICK, user.username);
    }

    public static String getUserID() {
        return SPUtils.getString(KEY_USER_ID, "");
    }

    public static String getUserNick() {
        return SPUtils.getString(KEY_USER_NICK, "");
    }

    /**
     * The password is kept only when remember is true; otherwise the stored one is cleared.
     */
    public static void savePwd(String pwd, boolean remember) {
        SPUtils.saveBoolean(KEY_PWD_REMEMBER, remember);
        SPUtils.saveString(KEY_PWD, remember ? pwd : "");
    }

    /**
     * A changed password replaces the stored one if the user chose to remember it.
     */
    public static void savePwd(String pwd) {
        savePwd(pwd, getPwdIsRember());
    }

    public static String getPwd() {
        return SPUtils.getString(KEY_PWD, "");
    }

    public static boolean getPwdIsRember() {
        return SPUtils.getBoolean(KEY_PWD_REMEMBER, false);
    }

    /**
     * Ends the session: the user id and the tokens are cleared. The nickname and a remembered
     * password stay, so the login screen can fill them in.
     */
    public static void outLoginApp() {
        SPUtils.saveString(KEY_USER_ID, "");
        TokenCache.setToken("");
        TokenCache.setRefreshToken("");
        TokenCache.setExpiresIn(0);
        TokenCache.setSaveTime(0);
    }

    public static boolean isGuide() {
        return SPUtils.getBoolean(KEY_GUIDE, false);
    }

    public static void setGuide(boolean guide) {
        SPUtils.saveBoolean(KEY_GUIDE, guide);
    }

    /**
     * Marks that the device groups were changed on the server.
     */
    public static void saveUpDevice(String upDevice) {
        SPUtils.saveString(KEY_UP_DEVICE, upDevice);
    }

    /**
     * Full address of a template background returned by upload/template; an empty path or a full
     * URL stays as it is.
     */
    public static String getTemplatePath(String path) {
        return TextUtils.isEmpty(path) || path.startsWith("http") ? path : UrlConstants.getImageUrl() + "file/template/" + path;
    }

    /**
     * Full address of a logo or preview image returned by upload/template/bean; an empty path or
     * a full URL stays as it is.
     */
    public static String getTemplateIconPath(String path) {
        return TextUtils.isEmpty(path) || path.startsWith("http") ? path : UrlConstants.getImageUrl() + "file/template/bean/" + path;
    }
}
