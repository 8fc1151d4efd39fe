/*
 * Reacts to an earlier request's success using the captured card list. An empty list clears the
 * adapter and stops. Otherwise the list, the meeting id and the activity's bound devices are
 * packed into a MeetingCardAdd body, which is posted with the cached token, and the follow-up
 * listener handles the reply.
 */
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
 * Sends cards to the server as the meeting's cards, then reloads them.
 */
class DeviceRefreshActivity2$16 implements ObserverOnNextListener<String> {
    final DeviceRefreshActivity2 activity;
    /**
     * A raw List given by the caller; convertCard2Card decides how its items are read.
     */
    final List cards;

    DeviceRefreshActivity2$16(DeviceRefreshActivity2 deviceRefreshActivity2, List cards) {
        this.activity = deviceRefreshActivity2;
        this.cards = cards;
    }

    @Override
    public void onNext(String s) {
        // With no cards there is nothing to post, so the adapter gets an empty list directly and
        // no request is sent.
        if (this.cards.size() == 0) {
            this.activity.mAdapter.setList(new ArrayList<>());
            this.activity.mUIController.dismissLoadDialog();
            return;
        }
        MeetingCardAdd request = new MeetingCardAdd();
        request.meeting_cards = request.convertCard2Card(this.activity.mMeetingId, this.cards, this.activity.mAllBondDevices);
        // The response passes through RxSchedulers.io_main and ApiController.judgeListData before
        // CommonObserver hands it to the listener that reloads the cards.
        ApiController.getService().meetingCardAdd(TokenCache.getToken(), request).compose(RxSchedulers.io_main()).flatMap(ApiController.judgeListData()).subscribe(new CommonObserver(new DeviceRefreshActivity2$16$1(this)));
    }

    @Override
    public void onError(Throwable e) {
        this.activity.mUIController.dismissLoadDialog();
    }
}
