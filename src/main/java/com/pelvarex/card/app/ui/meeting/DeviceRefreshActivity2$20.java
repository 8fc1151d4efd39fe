/*
 * Reports the outcome of a request whose reply is a ResponseModel<String>. The loading dialog is
 * closed first, then the server's message is shown as a toast in the matching language. On error
 * it only closes the dialog and shows no toast.
 */
package com.pelvarex.card.app.ui.meeting;

import com.pelvarex.card.app.base.ResponseModel;
import com.pelvarex.card.app.listener.ObserverOnNextListener;
import com.obtalio.tbcommon.utils.LanguageUtils;
import com.obtalio.tbcommon.utils.ToastUtils;

class DeviceRefreshActivity2$20 implements ObserverOnNextListener<ResponseModel<String>> {
    final DeviceRefreshActivity2 activity;

    DeviceRefreshActivity2$20(DeviceRefreshActivity2 deviceRefreshActivity2) {
        this.activity = deviceRefreshActivity2;
    }

    @Override
    public void onNext(ResponseModel<String> responseModel) {
        this.activity.mUIController.dismissLoadDialog();
        // Only the language key "zh" selects getMessage; any other key, for example "en" or "fr",
        // shows getEnMsg.
        if (LanguageUtils.getLanguageKey().equals("zh")) {
            ToastUtils.makeText(responseModel.getMessage());
        } else {
            ToastUtils.makeText(responseModel.getEnMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        this.activity.mUIController.dismissLoadDialog();
    }
}
