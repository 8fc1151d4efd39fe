/*
 * Wraps one lazily created SharedPreferences file, named by SP_NAME and opened in private mode
 * from the CommonApplication instance. It offers typed save and get helpers for string, int,
 * float, boolean and long. Saves use apply(), which updates the in-memory values at once and
 * writes to disk in the background.
 */
package com.obtalio.tbcommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtalio.tbcommon.CommonApplication;

public class SPUtils {

    private static final String SP_NAME = "sp_name";

    private static SharedPreferences sp = null;

    public static SharedPreferences getSharedPreferences() {
        // Lazy creation with a second null test inside the lock, so two threads do not both open
        // the file; CommonApplication.getInstance() must already be available on first use.
        if (sp == null) {
            synchronized (SPUtils.class) {
                if (sp == null)
                    sp = CommonApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            }
        }
        return sp;
    }

    public static void saveString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        // Returns defValue when the key is absent; a value stored under another type makes
        // SharedPreferences throw ClassCastException.
        return getSharedPreferences()
                .getString(key, defValue);
    }

    public static void saveInt(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getSharedPreferences()
                .getInt(key, defValue);
    }

    public static void saveFloat(String key, float value) {
        getSharedPreferences().edit().putFloat(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return getSharedPreferences()
                .getFloat(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSharedPreferences()
                .getBoolean(key, defValue);
    }

    public static void saveLong(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return getSharedPreferences()
                .getLong(key, defValue);
    }
}
