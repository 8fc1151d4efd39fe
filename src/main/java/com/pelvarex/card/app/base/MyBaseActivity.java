/*
 * A base activity that subclasses can opt into EventBus through registerEventBus. It disposes
 * every CommonObserver added through addObserver when it is destroyed. The HTTP helpers delegate
 * to the parent, and the three-argument form shows loading by default.
 */
package com.pelvarex.card.app.base;

import android.os.Bundle;

import com.pelvarex.card.app.network.observer.CommonObserver;
import com.pelvarex.card.app.ui.device.callback.SimpleCallback;
import com.obtalio.tbcommon.base.activity.BaseActionBarActivity;
import com.obtalio.tbcommon.net.BaseResultObserver;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class MyBaseActivity extends BaseActionBarActivity {

    /**
     * 1,200,000 ms, which is 20 minutes.
     */
    public static final int REFRESH_PRE_MILL = 1200000;
    private List<CommonObserver> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (registerEventBus()) {
            // The isRegistered guard stops a second register call for the same subscriber, which
            // EventBus rejects.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    /**
     * Returns the same observer, so a caller can wrap it inline where it is passed to a request.
     */
    protected CommonObserver addObserver(CommonObserver observer) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(observer);
        return observer;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the list after disposal means a later addObserver starts a fresh list.
        if (list != null && list.size() != 0) {
            for (CommonObserver observer : list) {
                observer.dispose();
            }
            list.clear();
            list = null;
        }
        // registerEventBus must give the same answer here as in onCreate, or the subscriber stays
        // registered after the activity is gone.
        if (registerEventBus()) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    @Override
    public <T> void requestHttpData(String who, Observable<T> observable, BaseResultObserver<T> resultObserver, boolean showLoading) {
        super.requestHttpData(who, observable, resultObserver, showLoading);
    }

    @Deprecated
    @Override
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
