/*
 * Syncs the server's card list for a meeting to the rows in the adapter. If the server already
 * holds cards, it deletes them by id and then re-adds the adapter's rows through
 * DeviceRefreshActivity2$22$1. If the server holds none, it adds the rows directly through
 * DeviceRefreshActivity2$22$2. Both paths end by reloading the cards, and a failed reply or an
 * error only shows the content view and closes the dialog.
 */
package com.pelvarex.card.app.ui.meeting;

import com.pelvarex.card.app.network.ApiController;
import com.pelvarex.card.app.network.RxSchedulers;
import com.pelvarex.card.app.network.observer.CommonObserver;
import com.pelvarex.card.app.network.request.MeetingCardAdd;
import com.pelvarex.card.app.network.request.MeetingCardDelete;
import com.pelvarex.card.app.ui.meeting.entity.MeetingCardEntity;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.data.TokenCache;
import com.obtalio.tbcommon.net.BaseResultObserver;

import java.util.ArrayList;
import java.util.List;

class DeviceRefreshActivity2$22 extends BaseResultObserver<CommonEntity<List<MeetingCardEntity>>> {
    final DeviceRefreshActivity2 activity;

    DeviceRefreshActivity2$22(DeviceRefreshActivity2 activity) {
        this.activity = activity;
    }

    @Override
    protected void onRequestComplete(CommonEntity<List<MeetingCardEntity>> result) {
        // The content view is shown and the dialog closed before any branch runs; only the delete
        // path reopens the dialog with showLoadDialog.
        this.activity.showContentView();
        this.activity.mUIController.dismissLoadDialog();
        if (result != null && result.isReqSuccess()) {
            if (result.data != null && !result.data.isEmpty()) {
                // Example: server cards with ids "a" and "b" give card_ids ["a", "b"], so all
                // returned cards are deleted in one request.
                List<String> list = new ArrayList<>();
                for (MeetingCardEntity it : result.data) {
                    list.add(it.id);
                }
                MeetingCardDelete request = new MeetingCardDelete();
                request.card_ids = list;
                this.activity.mUIController.showLoadDialog();
                // delete the existing cards first, then add the current ones again
                this.activity.requestHttpData(ignored -> ApiController.getService().meetingCardDelete(TokenCache.getToken(), request)
                        .compose(RxSchedulers.io_main()).flatMap(ApiController.judgeData(String.class))
                        .subscribe(new CommonObserver(new DeviceRefreshActivity2$22$1(this))));
                // Returning here keeps the add below from also running, so on this path the add
                // happens only after the delete succeeds.
                return;
            }
            // Reached only when the request succeeded with null or empty data; with nothing to
            // delete, the adapter's rows are posted right away.
            MeetingCardAdd request2 = new MeetingCardAdd();
            request2.meeting_cards = request2.convertCard2Card(this.activity.mMeetingId, this.activity.mAdapter.getData(), this.activity.mAllBondDevices);
            ApiController.getService().meetingCardAdd(TokenCache.getToken(), request2).compose(RxSchedulers.io_main()).flatMap(ApiController.judgeListData()).subscribe(new CommonObserver(new DeviceRefreshActivity2$22$2(this)));
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        this.activity.showContentView();
        this.activity.mUIController.dismissLoadDialog();
    }
}
