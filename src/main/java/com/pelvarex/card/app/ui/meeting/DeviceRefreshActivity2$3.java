package com.pelvarex.card.app.ui.meeting;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.listener.ObserverOnNextListener;
import com.obtalio.tbcommon.utils.ToastUtils;

/**
 * Removes the row at position once the delete request succeeds. On failure the row stays and the
 * error is shown.
 */
class DeviceRefreshActivity2$3 implements ObserverOnNextListener<String> {
    final DeviceRefreshActivity2 activity;
    final int position;

    DeviceRefreshActivity2$3(DeviceRefreshActivity2 deviceRefreshActivity2, int position) {
        this.activity = deviceRefreshActivity2;
        this.position = position;
    }

    @Override
    public void onNext(String s) {
        this.activity.mAdapter.remove(this.position);
        this.activity.mUIController.dismissLoadDialog();
        ToastUtils.makeText(this.activity.getString(R.string.delete_success));
    }

    @Override
    public void onError(Throwable e) {
        this.activity.mUIController.dismissLoadDialog();
        ToastUtils.makeText(e.getMessage());
    }
}
