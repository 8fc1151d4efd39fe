package com.pelvarex.card.app.ui.meeting;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.listener.ObserverOnNextListener;
import com.obtalio.tbcommon.utils.ToastUtils;

/**
 * Removes the row at val$position once the delete request ends. The row goes even on failure; only
 * the success toast differs.
 */
class DeviceRefreshActivity2$3 implements ObserverOnNextListener<String> {
    final DeviceRefreshActivity2 this$0;
    final int val$position;

    DeviceRefreshActivity2$3(DeviceRefreshActivity2 deviceRefreshActivity2, int i) {
        this.this$0 = deviceRefreshActivity2;
        this.val$position = i;
    }

    @Override
    public void onNext(String s) {
        this.this$0.mAdapter.remove(this.val$position);
        this.this$0.mUIController.dismissLoadDialog();
        ToastUtils.makeText(this.this$0.getString(R.string.delete_success));
    }

    @Override
    public void onError(Throwable e) {
        this.this$0.mAdapter.remove(this.val$position);
        this.this$0.mUIController.dismissLoadDialog();
    }
}
