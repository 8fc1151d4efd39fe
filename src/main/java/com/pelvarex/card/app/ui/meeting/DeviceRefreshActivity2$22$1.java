/*
 * Runs once deleting the meeting's old cards has succeeded. It builds a MeetingCardAdd body from
 * the rows the adapter shows now, so the on-screen cards are posted in place of the deleted ones.
 * The body is sent with the cached token, and the reply goes to the next listener.
 */
package com.pelvarex.card.app.ui.meeting;

import com.pelvarex.card.app.listener.ObserverOnNextListener;
import com.pelvarex.card.app.network.ApiController;
import com.pelvarex.card.app.network.RxSchedulers;
import com.pelvarex.card.app.network.observer.CommonObserver;
import com.pelvarex.card.app.network.request.MeetingCardAdd;
import com.obtalio.tbcommon.data.TokenCache;

class DeviceRefreshActivity2$22$1 implements ObserverOnNextListener<String> {
    final DeviceRefreshActivity2$22 outer;

    DeviceRefreshActivity2$22$1(DeviceRefreshActivity2$22 outer) {
        this.outer = outer;
    }

    @Override
    public void onNext(String s) {
        MeetingCardAdd request = new MeetingCardAdd();
        // mAdapter.getData is read when the delete reply arrives, so any rows changed between the
        // delete and this point are included in the add.
        request.meeting_cards = request.convertCard2Card(this.outer.activity.mMeetingId, this.outer.activity.mAdapter.getData(), this.outer.activity.mAllBondDevices);
        ApiController.getService().meetingCardAdd(TokenCache.getToken(), request).compose(RxSchedulers.io_main()).flatMap(ApiController.judgeListData()).subscribe(new CommonObserver(new DeviceRefreshActivity2$22$1$1(this)));
    }

    @Override
    public void onError(Throwable e) {
        this.outer.activity.mUIController.dismissLoadDialog();
    }
}
