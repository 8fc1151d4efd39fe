/*
 * Lets a request be observed with only a next-listener by passing null as ProgressObserver's first
 * argument.
 */
package com.pelvarex.card.app.network.observer;

import com.pelvarex.card.app.listener.ObserverOnNextListener;

/**
 * ProgressObserver without a waiting dialog.
 */
public class CommonObserver<T> extends ProgressObserver<T> {

    public CommonObserver(ObserverOnNextListener<T> listener) {
        super(null, listener);
    }
}
