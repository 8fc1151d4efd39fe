/*
 * Stores the app's language choice under KEY_LANGUAGE in SPUtils and maps it to one of two
 * locales: a stored "en" gives English and any other stored value gives Chinese. With nothing
 * stored, the system default language decides. updateLocale pushes the chosen locale into a
 * context's resources, and isZh lets callers such as ToastUtils pick text by language.
 */
package com.obtalio.tbcommon.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageUtils {

    public static final String KEY_LANGUAGE = "key_language";
    public static final String LANGUAGE_CHINESE = "zh";
    public static final String LANGUAGE_ENGLISH = "en";

    public static Locale getLocale() {
        String languageKey = SPUtils.getString(KEY_LANGUAGE, "");
        if (TextUtils.isEmpty(languageKey)) {
            // Only an exact "en" system language selects English; every other system language
            // falls back to Chinese.
            if (TextUtils.equals(Locale.getDefault().getLanguage(), LANGUAGE_ENGLISH)) {
                return Locale.ENGLISH;
            } else {
                return Locale.CHINESE;
            }
        }

        return getLocale(languageKey);
    }

    public static Locale getLocale(String languageKey) {
        Locale locale;
        if (TextUtils.equals(languageKey, LANGUAGE_ENGLISH)) {
            locale = Locale.ENGLISH;
        } else {
            locale = Locale.CHINESE;
        }

        return locale;
    }

    public static Context updateLocale(Context context) {
        if (context == null) {
            return null;
        }

        Locale locale;
        try {
            String language = SPUtils.getString(KEY_LANGUAGE, null);
            if (TextUtils.isEmpty(language)) {
                // isZh reads the same empty key again through getLocale(), so this branch ends up
                // following the system default language.
                boolean isZh = isZh();
                language = isZh ? LANGUAGE_CHINESE : LANGUAGE_ENGLISH;
                locale = getLocale(language);
            } else {
                locale = getLocale(language);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading preferences falls back to Chinese.
            locale = Locale.CHINESE;
        }

        Resources res = context.getResources();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        Configuration config = res.getConfiguration();
        config.locale = locale;
        // The Resources configuration object is changed in place, so the given context's resources
        // also see the new locale.
        res.updateConfiguration(config, displayMetrics);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
            config.setLocales(new LocaleList(locale));
            // From Android N on, the returned context is a new one built from the application
            // context, not the one passed in.
            context = context.getApplicationContext().createConfigurationContext(config);
        }
        return context;
    }

    public static String getLanguageKey() {
        // Defaults to "zh" when nothing is stored, without consulting the system language as
        // getLocale() does.
        String languageKey = SPUtils.getString(KEY_LANGUAGE, LANGUAGE_CHINESE);
        return languageKey;
    }

    public static boolean isZh() {
        Locale locale = getLocale();
        boolean isZh = locale.getLanguage().endsWith("zh");
        return isZh;
    }
}
