/*
 * Sets up process-wide state when the app starts: it keeps itself in a static field, applies the
 * locale through LanguageUtils, initializes the BleManager and registers activity lifecycle
 * callbacks. The callbacks color each new activity's status bar and keep a weak reference to the
 * most recently created activity. getCurrentActivity returns that activity, and
 * onConfigurationChanged recreates it after the locale is reapplied.
 */
package com.pelvarex.card.app;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;

import com.clj.fastble.BleManager;
import com.pelvarex.card.app.ui.home.HomeActivity;
import com.pelvarex.card.app.utils.AppDeviceTools;
import com.obtalio.tbcommon.CommonApplication;
import com.obtalio.tbcommon.utils.LanguageUtils;

import java.lang.ref.WeakReference;

public class TApps extends CommonApplication {
    private static TApps app;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other startup work, so getApplication returns this instance from here on;
        // it is null until onCreate runs.
        app = this;
        LanguageUtils.updateLocale(this);
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof HomeActivity) {
                    AppDeviceTools.setWindowStatusBarColor(activity, R.color.colorTransparent);
                } else {
                    AppDeviceTools.setWindowStatusBarColor(activity, R.color.colorTextWhite);
                    AppDeviceTools.setWindowStatusBarTextColor(activity, true);
                }
                // Each creation replaces the reference, so it tracks the most recently created
                // activity, which need not be the one on screen.
                weakReference = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the tracked activity clears it; destroying an older activity leaves the
                // newer reference in place.
                if (weakReference != null && weakReference.get() == activity) {
                    weakReference.clear();
                    weakReference = null;
                }
            }
        });
        onRefreshTokenInvalid();

        BleManager.getInstance().init(this);
    }

    private WeakReference<Activity> weakReference;

    /**
     * Null before any activity is created, after the tracked one is destroyed, or once it has been
     * garbage collected.
     */
    public Activity getCurrentActivity() {
        return weakReference != null ? weakReference.get() : null;
    }

    public static TApps getApplication() {
        return app;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanguageUtils.updateLocale(this);
        if (weakReference != null && weakReference.get() != null) {
            weakReference.get().recreate();
        }
    }

    @Override
    public void onRefreshTokenInvalid() {
    }
}
