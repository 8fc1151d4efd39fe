/*
 * Handles the add request that is sent when the server had no cards for the meeting. On success it
 * reloads the meeting's cards, with DeviceRefreshActivity2$22$2$1 as the observer. On error it
 * closes the controller's loading dialog.
 */
package com.pelvarex.card.app.ui.meeting;

import com.pelvarex.card.app.api.MeetingServiceProvider;
import com.pelvarex.card.app.listener.ObserverOnNextListener;
import com.pelvarex.card.app.network.bean.AddMeetingCardsResp;

import java.util.List;

class DeviceRefreshActivity2$22$2 implements ObserverOnNextListener<List<AddMeetingCardsResp>> {
    final DeviceRefreshActivity2$22 outer;

    DeviceRefreshActivity2$22$2(DeviceRefreshActivity2$22 outer) {
        this.outer = outer;
    }

    @Override
    public void onNext(List<AddMeetingCardsResp> respList) {
        // mMeetingId is read from the activity when the add reply arrives, not when the add was
        // sent.
        this.outer.activity.requestHttpData("5", this.outer.activity.getProvider(MeetingServiceProvider.class).getMeetingCards(this.outer.activity.mMeetingId), new DeviceRefreshActivity2$22$2$1(this), true);
    }

    @Override
    public void onError(Throwable e) {
        this.outer.activity.mUIController.dismissLoadDialog();
    }
}
