/*
 * Receives each value a subscription emits, or the error that ended it; ProgressObserver forwards
 * to it.
 */
package com.pelvarex.card.app.listener;

/**
 * 订阅结果监听
 */

public interface ObserverOnNextListener<T> {

    void onNext(T t);

    void onError(Throwable e);

}
