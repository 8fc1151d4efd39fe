/*
 * Abstract application base that, on startup, keeps itself as a static instance and sets up
 * logging, image loading, the shared HTTP controller, screen-size adaptation and crash reporting.
 * Other code reaches the HTTP controller through getInstance().getController(), so both return
 * null until onCreate has run. onRefreshTokenInvalid is an empty hook that subclasses may
 * override.
 */
package com.obtalio.tbcommon;

import android.app.Application;

import butterknife.ButterKnife;

import com.tencent.bugly.crashreport.CrashReport;
import com.obtalio.tbcommon.imageloader.loader.ImageLoader;
import com.obtalio.tbcommon.net.HttpController;
import com.obtalio.tbcommon.net.UrlConstants;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;

import timber.log.Timber;

/**
 * Description:       Application基类，负责配置app的各基础信息
 */
public abstract class CommonApplication extends Application {

    private static CommonApplication _instance;
    private HttpController mController = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this assignment runs.
        _instance = this;
        setDebug(false);
        ImageLoader.init(this, UrlConstants.getImageUrl());
        // One controller per application; UIController.getHttpController reads it through
        // getInstance instead of holding its own.
        mController = new HttpController(this);
        configUnits();

        /***** Bugly崩溃日志收集服务 *****/
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    public static CommonApplication getInstance() {
        return _instance;
    }

    // 设置log开关
    public void setDebug(boolean isdebug) {
        // Only planting the debug tree turns Timber output on; passing false never removes a tree
        // that was planted earlier.
        if (isdebug) {
            Timber.plant(new Timber.DebugTree());
        }
        ButterKnife.setDebug(isdebug);
    }

    // refresh token失效时的回调，子类可重写
    public void onRefreshTokenInvalid() {
    }

    public HttpController getController() {
        return mController;
    }

    /******* RxJava Rx 线程调度 *******/
    /**
     * 在io线程订阅，在主线程观察
     */
    public static <T> ObservableTransformer<T, T> defaultObservable() {
        // subscribeOn and unsubscribeOn put subscription and disposal on the io pool, and
        // observeOn delivers results on the main thread.
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sizes are adapted against the screen width using mm subunits only; with dp and sp support
     * off, layouts must use mm to be scaled.
     */
    private void configUnits() {
        AutoSizeConfig.getInstance()
                .setBaseOnWidth(true)
                .setCustomFragment(true)//是否全局支持Fragment的自定义 Density
                .setLog(false)
                .getUnitsManager()
                .setSupportDP(false)
                .setSupportSP(false)
                .setSupportSubunits(Subunits.MM);
    }
}
