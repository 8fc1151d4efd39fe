package com.pelvarex.card.app.network;

import com.obtalio.tbcommon.CommonApplication;

import io.reactivex.ObservableTransformer;

public class RxSchedulers {

    /**
     * Subscribes on the io thread and observes on the main thread.
     */
    public static <T> ObservableTransformer<T, T> io_main() {
        return CommonApplication.defaultObservable();
    }
}
