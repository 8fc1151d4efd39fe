/*
 * Turns the reloaded meeting cards into adapter rows after an add that needed no prior delete. A
 * successful, non-empty reply updates the list and closes the controller's dialog, and an error
 * closes the dialog through onError. Unlike the delete path, no local temporary templates are
 * removed here.
 */
package com.pelvarex.card.app.ui.meeting;

import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.pelvarex.card.app.ui.meeting.entity.MeetingCardEntity;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.net.BaseResultObserver;

import java.util.ArrayList;
import java.util.List;

class DeviceRefreshActivity2$22$2$1 extends BaseResultObserver<CommonEntity<List<MeetingCardEntity>>> {
    final DeviceRefreshActivity2$22$2 outer;

    DeviceRefreshActivity2$22$2$1(DeviceRefreshActivity2$22$2 outer) {
        this.outer = outer;
    }

    @Override
    protected void onRequestComplete(CommonEntity<List<MeetingCardEntity>> result) {
        if (result != null && result.isReqSuccess() && result.data != null && !result.data.isEmpty()) {
            List<DeviceCardEntity> list = new ArrayList<>();
            // Same mapping as the other reload observers: cardMac becomes mac, cardName becomes
            // name, status fills both status and refreshStatus, and each row takes the activity's
            // current template.
            for (MeetingCardEntity it : result.data) {
                DeviceCardEntity deviceCard = new DeviceCardEntity();
                deviceCard.stringBlocks = it.stringBlocks;
                deviceCard.mac = it.cardMac;
                deviceCard.status = it.status;
                deviceCard.name = it.cardName;
                deviceCard.refreshStatus = it.status;
                deviceCard.updateTime = it.updateTime;
                deviceCard.id = it.id;
                deviceCard.templateEntity = this.outer.outer.activity.mTemplateEntity;
                list.add(deviceCard);
            }
            this.outer.outer.activity.mAdapter.setList(list);
            this.outer.outer.activity.mUIController.dismissLoadDialog();
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        this.outer.outer.activity.mUIController.dismissLoadDialog();
    }
}
