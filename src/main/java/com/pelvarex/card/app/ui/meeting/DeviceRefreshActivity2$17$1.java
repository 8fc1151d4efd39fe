/*
 * Rebuilds the card list after the meeting's cards are fetched again. A successful, non-empty
 * reply is mapped to DeviceCardEntity rows on an io thread. The rows are then set on the adapter
 * on the main thread, and the controller's and the activity's loading dialogs close. Any other
 * reply only closes those dialogs, and the adapter's rows stay as they were.
 */
package com.pelvarex.card.app.ui.meeting;

import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.pelvarex.card.app.ui.meeting.entity.MeetingCardEntity;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.net.BaseResultObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

class DeviceRefreshActivity2$17$1 extends BaseResultObserver<CommonEntity<List<MeetingCardEntity>>> {
    /**
     * The owning listener; its activity field supplies the adapter, template, controller and
     * dialogs used here.
     */
    final DeviceRefreshActivity2$17 outer;

    DeviceRefreshActivity2$17$1(DeviceRefreshActivity2$17 outer) {
        this.outer = outer;
    }

    @Override
    protected void onRequestComplete(CommonEntity<List<MeetingCardEntity>> result) {
        // The else branch covers a null result, a failed request, null data or an empty list, so
        // no rows are replaced in those cases.
        if (result != null && result.isReqSuccess() && result.data != null && !result.data.isEmpty()) {
            final List<DeviceCardEntity> cardEntityList = new ArrayList<>();
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                    // Mapping per card: cardMac becomes mac, cardName becomes name, status is
                    // copied to both status and refreshStatus, and each row takes the activity's
                    // current mTemplateEntity.
                    for (MeetingCardEntity it : result.data) {
                        DeviceCardEntity deviceCard = new DeviceCardEntity();
                        deviceCard.stringBlocks = it.stringBlocks;
                        deviceCard.mac = it.cardMac;
                        deviceCard.status = it.status;
                        deviceCard.name = it.cardName;
                        deviceCard.refreshStatus = it.status;
                        deviceCard.updateTime = it.updateTime;
                        deviceCard.id = it.id;
                        deviceCard.templateEntity = outer.activity.mTemplateEntity;
                        cardEntityList.add(deviceCard);
                    }
                    // The single emitted value 0 only signals that the list is ready; the consumer
                    // ignores it.
                    emitter.onNext(0);
                }
            }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    // observeOn puts this on the main thread, after the io-thread loop has
                    // finished filling cardEntityList.
                    outer.activity.mAdapter.setList(cardEntityList);
                    outer.activity.mUIController.dismissLoadDialog();
                    outer.activity.dismissLoadDialog();
                }
            });
        } else {
            outer.activity.mUIController.dismissLoadDialog();
            outer.activity.dismissLoadDialog();
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // Both the controller's and the activity's dialogs are dismissed on error.
        this.outer.activity.mUIController.dismissLoadDialog();
        this.outer.activity.dismissLoadDialog();
    }
}
