/*
 * Second step of the add flow. Once the add reply arrives, it asks the meeting service for the
 * meeting's current cards and passes the response to the observer that rebuilds the list. On
 * failure it only closes the controller's loading dialog.
 */
package com.pelvarex.card.app.ui.meeting;

import com.pelvarex.card.app.api.MeetingServiceProvider;
import com.pelvarex.card.app.listener.ObserverOnNextListener;
import com.pelvarex.card.app.network.bean.AddMeetingCardsResp;

import java.util.List;

class DeviceRefreshActivity2$16$1 implements ObserverOnNextListener<List<AddMeetingCardsResp>> {
    final DeviceRefreshActivity2$16 outer;

    DeviceRefreshActivity2$16$1(DeviceRefreshActivity2$16 outer) {
        this.outer = outer;
    }

    @Override
    public void onNext(List<AddMeetingCardsResp> respList) {
        final DeviceRefreshActivity2 deviceRefreshActivity2 = this.outer.activity;
        // mMeetingId is read from the activity when the add reply arrives, and a new result
        // observer bound to this listener is made for each reload.
        deviceRefreshActivity2.requestHttpData("4", deviceRefreshActivity2.getProvider(MeetingServiceProvider.class).getMeetingCards(this.outer.activity.mMeetingId), new DeviceRefreshActivity2$16$1$1(this), true);
    }

    @Override
    public void onError(Throwable e) {
        this.outer.activity.mUIController.dismissLoadDialog();
    }
}
