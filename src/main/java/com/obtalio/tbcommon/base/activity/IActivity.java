package com.obtalio.tbcommon.base.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.obtalio.tbcommon.CommonApplication;

import io.reactivex.ObservableTransformer;

/**
 * Root of the library's screens: a support activity that gives each page its own thread
 * transformer for requests.
 */
public abstract class IActivity extends AppCompatActivity {

    /**
     * 在io线程订阅，在主线程观察；页面可重写
     */
    public <T> ObservableTransformer<T, T> observableToMain() {
        return CommonApplication.defaultObservable();
    }
}
