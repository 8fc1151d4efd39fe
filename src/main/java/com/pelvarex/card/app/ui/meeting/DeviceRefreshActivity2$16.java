package com.pelvarex.card.app.ui.meeting;

import com.pelvarex.card.app.listener.ObserverOnNextListener;
import com.pelvarex.card.app.network.ApiController;
import com.pelvarex.card.app.network.RxSchedulers;
import com.pelvarex.card.app.network.observer.CommonObserver;
import com.pelvarex.card.app.network.request.MeetingCardAdd;
import com.obtalio.tbcommon.data.TokenCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends val$result to the server as the meeting's cards, then reloads them.
 */
class DeviceRefreshActivity2$16 implements ObserverOnNextListener<String> {
    final DeviceRefreshActivity2 this$0;
    final List val$result;

    DeviceRefreshActivity2$16(DeviceRefreshActivity2 deviceRefreshActivity2, List list) {
        this.this$0 = deviceRefreshActivity2;
        this.val$result = list;
    }

    @Override
    public void onNext(String s) {
        // With nothing to add, the list is cleared and no empty add request is sent.
        if (this.val$result.size() == 0) {
            this.this$0.mAdapter.setList(new ArrayList<>());
            this.this$0.mUIController.dismissLoadDialog();
            return;
        }
        MeetingCardAdd request = new MeetingCardAdd();
        request.meeting_cards = request.convertCard2Card(this.this$0.mMeetingId, this.val$result, this.this$0.mAllBondDevices);
        ApiController.getService().meetingCardAdd(TokenCache.getToken(), request).compose(RxSchedulers.io_main()).flatMap(ApiController.judgeListData()).subscribe(new CommonObserver(new DeviceRefreshActivity2$16$1(this)));
    }

    @Override
    public void onError(Throwable e) {
        this.this$0.mUIController.dismissLoadDialog();
    }
}
