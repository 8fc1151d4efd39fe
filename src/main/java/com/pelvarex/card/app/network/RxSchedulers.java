package com.pelvarex.card.app.network;

import com.obtalio.tbcommon.CommonApplication;
import com.pelvarex.card.app.base.ResponseModel;

import io.reactivex.ObservableTransformer;

public class RxSchedulers {

    /**
     * Subscribes on the io thread and observes a reply of the server on the main thread.
     */
    public static <T> ObservableTransformer<ResponseModel<T>, ResponseModel<T>> io_main() {
        return CommonApplication.defaultObservable();
    }
}
