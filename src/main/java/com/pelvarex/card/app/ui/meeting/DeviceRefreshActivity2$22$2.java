package com.pelvarex.card.app.ui.meeting;

import com.pelvarex.card.app.api.MeetingServiceProvider;
import com.pelvarex.card.app.listener.ObserverOnNextListener;
import com.pelvarex.card.app.network.bean.AddMeetingCardsResp;

import java.util.List;

/**
 * After the plain add, it fetches the meeting's cards again with tag "5".
 */
class DeviceRefreshActivity2$22$2 implements ObserverOnNextListener<List<AddMeetingCardsResp>> {
    final DeviceRefreshActivity2$22 this$1;

    DeviceRefreshActivity2$22$2(DeviceRefreshActivity2$22 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onNext(List<AddMeetingCardsResp> respList) {
        this.this$1.this$0.requestHttpData("5", this.this$1.this$0.getProvider(MeetingServiceProvider.class).getMeetingCards(this.this$1.this$0.mMeetingId), new DeviceRefreshActivity2$22$2$1(this), true);
    }

    @Override
    public void onError(Throwable e) {
        this.this$1.this$0.mUIController.dismissLoadDialog();
    }
}
