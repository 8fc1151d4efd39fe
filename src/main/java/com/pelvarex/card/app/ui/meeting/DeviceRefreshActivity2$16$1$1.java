/*
 * Handles the reload of a meeting's cards after an add succeeds. A successful, non-empty reply is
 * mapped to DeviceCardEntity rows on an io thread, then given to the activity's adapter on the
 * main thread, after which both loading dialogs close. Any other reply only closes both dialogs
 * and leaves the adapter's rows as they were.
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

class DeviceRefreshActivity2$16$1$1 extends BaseResultObserver<CommonEntity<List<MeetingCardEntity>>> {
    /**
     * The activity is reached through two outer links: this observer's owning listener, then that
     * listener's owner.
     */
    final DeviceRefreshActivity2$16$1 outer;

    DeviceRefreshActivity2$16$1$1(DeviceRefreshActivity2$16$1 outer) {
        this.outer = outer;
    }

    @Override
    protected void onRequestComplete(CommonEntity<List<MeetingCardEntity>> result) {
        // A null result, a failed request, null data and an empty list all take the else branch,
        // so the adapter keeps its old rows.
        if (result != null && result.isReqSuccess() && result.data != null && !result.data.isEmpty()) {
            final List<DeviceCardEntity> cardEntityList = new ArrayList<>();
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                    // Each server card becomes one row: cardMac becomes mac, cardName becomes
                    // name, status fills both status and refreshStatus, and every row shares the
                    // activity's current mTemplateEntity.
                    for (MeetingCardEntity it : result.data) {
                        DeviceCardEntity deviceCard = new DeviceCardEntity();
                        deviceCard.stringBlocks = it.stringBlocks;
                        deviceCard.mac = it.cardMac;
                        deviceCard.status = it.status;
                        deviceCard.name = it.cardName;
                        deviceCard.refreshStatus = it.status;
                        deviceCard.updateTime = it.updateTime;
                        deviceCard.id = it.id;
                        deviceCard.templateEntity = outer.outer.activity.mTemplateEntity;
                        cardEntityList.add(deviceCard);
                    }
                    // One item is emitted only to trigger the main-thread consumer, which ignores
                    // the value 0.
                    emitter.onNext(0);
                }
            }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    // Because of observeOn, setList runs on the main thread, and only after the
                    // loop has filled cardEntityList.
                    outer.outer.activity.mAdapter.setList(cardEntityList);
                    outer.outer.activity.mUIController.dismissLoadDialog();
                    outer.outer.activity.dismissLoadDialog();
                }
            });
        } else {
            outer.outer.activity.mUIController.dismissLoadDialog();
            outer.outer.activity.dismissLoadDialog();
        }
    }

    @Override
    public void onError(Throwable e) {
        // Both the controller's and the activity's dialogs are dismissed here.
        super.onError(e);
        this.outer.outer.activity.mUIController.dismissLoadDialog();
        this.outer.outer.activity.dismissLoadDialog();
    }
}
