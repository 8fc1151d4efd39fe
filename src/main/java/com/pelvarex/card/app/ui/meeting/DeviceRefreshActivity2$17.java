/*
 * Handles a successful card-add reply by reloading the meeting's cards through requestHttpData,
 * with DeviceRefreshActivity2$17$1 applying them to the list. The contents of the add reply are
 * not inspected. On failure it only closes the controller's loading dialog.
 */
package com.pelvarex.card.app.ui.meeting;

import com.pelvarex.card.app.api.MeetingServiceProvider;
import com.pelvarex.card.app.listener.ObserverOnNextListener;
import com.pelvarex.card.app.network.bean.AddMeetingCardsResp;

import java.util.List;

class DeviceRefreshActivity2$17 implements ObserverOnNextListener<List<AddMeetingCardsResp>> {
    final DeviceRefreshActivity2 activity;

    DeviceRefreshActivity2$17(DeviceRefreshActivity2 deviceRefreshActivity2) {
        this.activity = deviceRefreshActivity2;
    }

    @Override
    public void onNext(List<AddMeetingCardsResp> respList) {
        DeviceRefreshActivity2 deviceRefreshActivity2 = this.activity;
        // mMeetingId is read at the time the reply arrives. A fresh result observer is built for
        // each reload so it can reach the activity through this listener.
        deviceRefreshActivity2.requestHttpData("4", deviceRefreshActivity2.getProvider(MeetingServiceProvider.class).getMeetingCards(this.activity.mMeetingId), new DeviceRefreshActivity2$17$1(this), true);
    }

    @Override
    public void onError(Throwable e) {
        this.activity.mUIController.dismissLoadDialog();
    }
}
