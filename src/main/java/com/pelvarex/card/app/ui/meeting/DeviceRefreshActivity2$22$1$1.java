package com.pelvarex.card.app.ui.meeting;

import com.pelvarex.card.app.api.MeetingServiceProvider;
import com.pelvarex.card.app.listener.ObserverOnNextListener;
import com.pelvarex.card.app.network.bean.AddMeetingCardsResp;

import java.util.List;

/**
 * Runs once the re-add succeeds. It fetches the cards again, using the same "5" tag as the
 * plain-add path.
 */
class DeviceRefreshActivity2$22$1$1 implements ObserverOnNextListener<List<AddMeetingCardsResp>> {
    final DeviceRefreshActivity2$22$1 this$2;

    DeviceRefreshActivity2$22$1$1(DeviceRefreshActivity2$22$1 this$2) {
        this.this$2 = this$2;
    }

    @Override
    public void onNext(List<AddMeetingCardsResp> respList) {
        DeviceRefreshActivity2 deviceRefreshActivity2 = this.this$2.this$1.this$0;
        deviceRefreshActivity2.requestHttpData("5", deviceRefreshActivity2.getProvider(MeetingServiceProvider.class).getMeetingCards(this.this$2.this$1.this$0.mMeetingId), new DeviceRefreshActivity2$22$1$1$1(this), true);
    }

    @Override
    public void onError(Throwable e) {
        this.this$2.this$1.this$0.mUIController.dismissLoadDialog();
    }
}
