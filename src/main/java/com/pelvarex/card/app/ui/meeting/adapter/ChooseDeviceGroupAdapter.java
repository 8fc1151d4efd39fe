/*
 * Binds one device-group row in a multi-select list. A selected group shows its chosen-device
 * count in color59b2f4 after "已选" ("selected"). An unselected group shows its total in color999,
 * e.g. qyt 5 gives "有5个设备".
 */
package com.pelvarex.card.app.ui.meeting.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.base.BaseMultiSelectAdapter;
import com.pelvarex.card.app.ui.meeting.entity.DeviceGoupEntity;

public class ChooseDeviceGroupAdapter extends BaseMultiSelectAdapter<DeviceGoupEntity> {

    public ChooseDeviceGroupAdapter() {
        super(R.layout.item_choose_device_group);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceGoupEntity entity) {
        // Selection comes from the base adapter by layout position, not from the entity.
        if (isSelected(helper.getLayoutPosition())) {
            helper.setImageResource(R.id.mCheckImg, R.mipmap.ic_check_press);
            helper.setTextColorRes(R.id.mTvNum, R.color.color59b2f4);
            helper.setText(R.id.mTvNum, "已选" + entity.choosedCout);
        } else {
            helper.setImageResource(R.id.mCheckImg, R.mipmap.ic_check_normal);
            helper.setTextColorRes(R.id.mTvNum, R.color.color999);
            helper.setText(R.id.mTvNum, "有" + entity.qyt + "个设备");
        }
        helper.setText(R.id.mGroupName, entity.name);
    }
}
