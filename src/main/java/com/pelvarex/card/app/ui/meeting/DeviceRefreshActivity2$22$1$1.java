/*
 * After the re-add request succeeds, reloads the meeting's cards through requestHttpData, with
 * DeviceRefreshActivity2$22$1$1$1 as the observer. That observer also clears local temporary
 * templates. On error it only closes the controller's loading dialog.
 */
package com.pelvarex.card.app.ui.meeting;

import com.pelvarex.card.app.api.MeetingServiceProvider;
import com.pelvarex.card.app.listener.ObserverOnNextListener;
import com.pelvarex.card.app.network.bean.AddMeetingCardsResp;

import java.util.List;

class DeviceRefreshActivity2$22$1$1 implements ObserverOnNextListener<List<AddMeetingCardsResp>> {
    final DeviceRefreshActivity2$22$1 outer;

    DeviceRefreshActivity2$22$1$1(DeviceRefreshActivity2$22$1 outer) {
        this.outer = outer;
    }

    @Override
    public void onNext(List<AddMeetingCardsResp> respList) {
        DeviceRefreshActivity2 deviceRefreshActivity2 = this.outer.outer.activity;
        // The activity sits two outer links up, and mMeetingId is read from it when the add reply
        // arrives.
        deviceRefreshActivity2.requestHttpData("5", deviceRefreshActivity2.getProvider(MeetingServiceProvider.class).getMeetingCards(this.outer.outer.activity.mMeetingId), new DeviceRefreshActivity2$22$1$1$1(this), true);
    }

    @Override
    public void onError(Throwable e) {
        this.outer.outer.activity.mUIController.dismissLoadDialog();
    }
}
