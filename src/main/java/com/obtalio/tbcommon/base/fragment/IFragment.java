package com.obtalio.tbcommon.base.fragment;

import androidx.fragment.app.Fragment;

import com.obtalio.tbcommon.CommonApplication;

import io.reactivex.ObservableTransformer;

/**
 * Root of the library's fragments: gives each page its own thread transformer for requests.
 */
public abstract class IFragment extends Fragment {

    /**
     * 在io线程订阅，在主线程观察；页面可重写
     */
    public <T> ObservableTransformer<T, T> observableToMain() {
        return CommonApplication.defaultObservable();
    }
}
