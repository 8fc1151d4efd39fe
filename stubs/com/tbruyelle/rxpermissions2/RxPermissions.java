// Stand-in for the RxPermissions library: runtime permissions through Android's permission API as an Observable.
package com.tbruyelle.rxpermissions2;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

public class RxPermissions {

    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    public void setLogging(boolean logging) {
    }

    public boolean isGranted(String permission) {
        return RxPermissionsFragment.isGranted(mActivity, permission);
    }

    /** Emits once: true when every permission is granted (asking the user for the missing ones). */
    public Observable<Boolean> request(String... permissions) {
        return Observable.create(emitter -> RxPermissionsFragment.request(mActivity, permissions,
                (granted, denied, forever) -> {
                    emitter.onNext(denied.isEmpty());
                    emitter.onComplete();
                }));
    }
}
