/*
 * Binds one row of the multi-select device picker. The check icon follows the base adapter's
 * selection for the row's position, the size label and icon follow screenType, and the remaining
 * text comes straight from the entity.
 */
package com.pelvarex.card.app.ui.meeting.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.TApps;
import com.pelvarex.card.app.base.BaseMultiSelectAdapter;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;

public class ChooseDeviceChildAdapter extends BaseMultiSelectAdapter<DeviceCardEntity> {

    public ChooseDeviceChildAdapter() {
        super(R.layout.item_choose_device_child);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceCardEntity item) {
        // Selection is keyed by layout position rather than by the entity, so the icon shows
        // whatever the base adapter records for this slot.
        if (isSelected(helper.getLayoutPosition())) {
            helper.setImageResource(R.id.mCheckImg, R.mipmap.ic_check_press);
        } else {
            helper.setImageResource(R.id.mCheckImg, R.mipmap.ic_check_normal);
        }

        // Any unlisted screen type shows size 7.4 but uses the icon shared by 9.7 and 12.2; only
        // BLE_74 gets icon_sb2.
        switch (item.screenType) {
            case "BLE_74":
                helper.setText(R.id.mTag1, TApps.getInstance().getString(R.string.device_manage_item_size) + "7.4");
                helper.setImageResource(R.id.mTvTemplateImg, R.mipmap.icon_sb2);
                break;
            case "BLE_97":
                helper.setText(R.id.mTag1, TApps.getInstance().getString(R.string.device_manage_item_size) + "9.7");
                helper.setImageResource(R.id.mTvTemplateImg, R.mipmap.icon_sb);
                break;
            case "BLE_122":
                helper.setText(R.id.mTag1, TApps.getInstance().getString(R.string.device_manage_item_size) + "12.2");
                helper.setImageResource(R.id.mTvTemplateImg, R.mipmap.icon_sb);
                break;
            default:
                helper.setText(R.id.mTag1, TApps.getInstance().getString(R.string.device_manage_item_size) + "7.4");
                helper.setImageResource(R.id.mTvTemplateImg, R.mipmap.icon_sb);
                break;
        }

        // Only the first two characters are shown, e.g. "Room A" becomes "Ro". An empty or null
        // name falls back to "CB_1", shown as "CB", and Math.min keeps a one-character name within
        // bounds.
        String name = item.name;
        if (TextUtils.isEmpty(name)) {
            name = "CB_1";
        }
        helper.setText(R.id.mTvDeviceName, name.substring(0, Math.min(2, name.length())));
        helper.setText(R.id.mTag2, TApps.getInstance().getString(R.string.device_manage_item_version) + "V" + item.version);
        helper.setText(R.id.mTag3, TApps.getInstance().getString(R.string.device_manage_item_power) + item.battery + "%");
        // Colons become spaces, e.g. "AA:BB:CC" shows "MAC: AA BB CC".
        helper.setText(R.id.mTvMacAddress, "MAC: " + item.mac.replace(":", " "));
    }
}
