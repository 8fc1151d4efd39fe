/*
 * Final step of the delete-then-re-add flow. The reloaded server cards become adapter rows, and
 * local temporary-template records for those cards are deleted from the Room database. A
 * successful but empty reply clears the list, while a null or failed reply leaves it unchanged.
 */
package com.pelvarex.card.app.ui.meeting;

import com.pelvarex.card.app.db.MyRoomDataBase;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.pelvarex.card.app.ui.meeting.entity.MeetingCardEntity;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.net.BaseResultObserver;

import java.util.ArrayList;
import java.util.List;

class DeviceRefreshActivity2$22$1$1$1 extends BaseResultObserver<CommonEntity<List<MeetingCardEntity>>> {
    final DeviceRefreshActivity2$22$1$1 outer;

    DeviceRefreshActivity2$22$1$1$1(DeviceRefreshActivity2$22$1$1 outer) {
        this.outer = outer;
    }

    @Override
    protected void onRequestComplete(CommonEntity<List<MeetingCardEntity>> result) {
        if (result != null && result.isReqSuccess() && result.data != null && !result.data.isEmpty()) {
            // Sized to the reply; it collects one key per card from getTotalMac so that all
            // matching temporary templates are deleted in a single call.
            List<String> deleteIds = new ArrayList<>(result.data.size());
            List<DeviceCardEntity> list = new ArrayList<>();
            for (MeetingCardEntity it : result.data) {
                DeviceCardEntity deviceCard = new DeviceCardEntity();
                deviceCard.stringBlocks = it.stringBlocks;
                deviceCard.mac = it.cardMac;
                deviceCard.status = it.status;
                deviceCard.name = it.cardName;
                deviceCard.refreshStatus = it.status;
                deviceCard.updateTime = it.updateTime;
                deviceCard.id = it.id;
                deviceCard.templateEntity = this.outer.outer.outer.activity.mTemplateEntity;
                list.add(deviceCard);
                deleteIds.add(deviceCard.getTotalMac());
            }
            // Temporary templates are removed only for cards that the server returned, and records
            // for any other cards remain.
            MyRoomDataBase.getInstance(this.outer.outer.outer.activity).temporaryTemplateDao().delete(deleteIds);
            this.outer.outer.outer.activity.mAdapter.setList(list);
        } else if (result != null && result.isReqSuccess()) {
            this.outer.outer.outer.activity.mAdapter.setList(new ArrayList<>());
        }
        // This runs after every branch, including a null or failed reply, so the controller's
        // dialog closes whenever onRequestComplete is called.
        this.outer.outer.outer.activity.mUIController.dismissLoadDialog();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        this.outer.outer.outer.activity.mUIController.dismissLoadDialog();
    }
}
