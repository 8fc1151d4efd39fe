/*
 * A base fragment following the activity's pattern. EventBus registration, if opted into, happens
 * in onActivityCreated. Observers are disposed and registration is undone in onDetach rather than
 * onDestroy.
 */
package com.pelvarex.card.app.base;

import android.os.Bundle;

import com.pelvarex.card.app.network.observer.CommonObserver;
import com.pelvarex.card.app.ui.device.callback.SimpleCallback;
import com.obtalio.tbcommon.base.fragment.BaseFragment;
import com.obtalio.tbcommon.net.BaseResultObserver;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class MyBaseFragment extends BaseFragment {

    private List<CommonObserver> list;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (registerEventBus()) {
            // onActivityCreated can run again for the same fragment instance, so registration is
            // guarded against repeating.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    /**
     * Observers are collected lazily and returned unchanged for inline use.
     */
    protected CommonObserver addObserver(CommonObserver observer) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(observer);
        return observer;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The observers are disposed at detach, so their results stop arriving once the fragment
        // leaves its activity.
        if (list != null && list.size() != 0) {
            for (CommonObserver observer : list) {
                observer.dispose();
            }
            list.clear();
            list = null;
        }
        if (registerEventBus()) {
            // This pairs with the registration in onActivityCreated. registerEventBus must not
            // change its answer between the two calls.
            if (EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
        }

    }

    @Override
    public <T> void requestHttpData(String who, Observable<T> observable, BaseResultObserver<T> resultObserver, boolean showLoading) {
        super.requestHttpData(who, observable, resultObserver, showLoading);
    }

    @Deprecated
    public <T> void requestHttpData(String who, Observable<T> observable, BaseResultObserver<T> resultObserver) {
        // The older form always shows the loading indicator.
        requestHttpData(who, observable, resultObserver, true);
    }

    public <T> void requestHttpData(SimpleCallback callback) {
        // Makes no request and calls back at once with null.
        callback.callback(null);
    }

    protected boolean registerEventBus() {
        return false;
    }
}
