/*
 * Renders one device-management row per DeviceCardEntity. Each row shows a type icon, the MAC, the
 * name, and the screen size, version and battery behind localized labels. It also shows a
 * selection checkbox driven by isSelect and an online or offline badge. Through the library's
 * load-more module, the list can page in further items.
 */
package com.pelvarex.card.app.ui.device.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;

public class DeviceManageAdapter extends BaseQuickAdapter<DeviceCardEntity, BaseViewHolder> implements LoadMoreModule {

    public DeviceManageAdapter() {
        super(R.layout.item_device_manage);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceCardEntity item) {
        boolean select = item.isSelect;
        // A null or empty screenType gets icon_sb2, as does any value other than BLE_97 and
        // BLE_122; those two share icon_sb.
        if (TextUtils.isEmpty(item.screenType)) {
            helper.setBackgroundResource(R.id.item_device_manage_logo, R.mipmap.icon_sb2);
        } else {
            switch (item.screenType) {
                case "BLE_97":
                    helper.setBackgroundResource(R.id.item_device_manage_logo, R.mipmap.icon_sb);
                    break;
                case "BLE_122":
                    helper.setBackgroundResource(R.id.item_device_manage_logo, R.mipmap.icon_sb);
                    break;
                default:
                    helper.setBackgroundResource(R.id.item_device_manage_logo, R.mipmap.icon_sb2);
                    break;
            }
        }
        // Colons become spaces, so "AA:BB:CC" is shown as "MAC: AA BB CC".
        helper.setText(R.id.item_device_manage_mac, "MAC: " + item.mac.replaceAll(":", " "));
        helper.setText(R.id.item_device_manage_name, item.name);
        helper.setText(R.id.item_device_manage_size, getStr(helper, R.string.device_manage_item_size) + item.getShowScreen());
        helper.setText(R.id.item_device_manage_version, getStr(helper, R.string.device_manage_item_version) + item.getShowVersion());
        helper.setText(R.id.item_device_manage_power, getStr(helper, R.string.device_manage_item_power) + item.getShowBattery());
        helper.setBackgroundResource(R.id.item_device_manage_select, select ? R.mipmap.checkbox_selected3x : R.mipmap.checkbox3x);
        // Only the exact, case-sensitive string "online" counts as online. status must not be
        // null.
        boolean online = item.status.equals("online");
        TextView view = helper.getView(R.id.item_device_manage_status);
        view.setBackgroundResource(online ? R.drawable.green_e8f8f3_min_rou180_back : R.drawable.red_ffeaea_min_rou180_back);
        view.setText(getStr(helper, online ? R.string.device_manage_item_online : R.string.device_manage_item_n_online));
        view.setTextColor(getResColor(helper, online ? R.color.color_63d0b1 : R.color.color_ff4a4a));
    }

    /**
     * Both helpers resolve resources through the row view's context.
     */
    public String getStr(BaseViewHolder helper, int id) {
        return helper.itemView.getContext().getResources().getString(id);
    }

    public int getResColor(BaseViewHolder helper, int id) {
        return helper.itemView.getContext().getResources().getColor(id);
    }

}
