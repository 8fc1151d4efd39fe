/*
 * Binds each DeviceCardEntity to an item_add_group_device row showing MAC, logo, name, screen
 * type, version, battery and an online badge. It implements ItemTouchStatus with methods that do
 * nothing, so it can be handed to a swipe callback without reacting to it.
 */
package com.pelvarex.card.app.ui.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.touch.ItemTouchStatus;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;

public class AddGroupDeviceAdapter extends BaseQuickAdapter<DeviceCardEntity, BaseViewHolder> implements ItemTouchStatus {

    public AddGroupDeviceAdapter() {
        super(R.layout.item_add_group_device);
    }

    @Override
    protected void convert(BaseViewHolder holder, DeviceCardEntity item) {
        // Colons in the MAC are shown as spaces, so AA:BB becomes AA BB.
        holder.setText(R.id.item_device_manage_mac, "MAC: " + item.mac.replace(":", " "));
        // An empty or null screenType gets the icon_sb2 logo, the same as any type other than
        // BLE_97 and BLE_122, and the check keeps null out of the switch.
        if (TextUtils.isEmpty(item.screenType)) {
            holder.setBackgroundResource(R.id.item_device_manage_logo, R.mipmap.icon_sb2);
        } else {
            switch (item.screenType) {
                case "BLE_97":
                    holder.setBackgroundResource(R.id.item_device_manage_logo, R.mipmap.icon_sb);
                    break;
                case "BLE_122":
                    holder.setBackgroundResource(R.id.item_device_manage_logo, R.mipmap.icon_sb);
                    break;
                default:
                    holder.setBackgroundResource(R.id.item_device_manage_logo, R.mipmap.icon_sb2);
                    break;
            }
        }
        holder.setText(R.id.item_device_manage_name, item.name);
        // Each label comes from a string resource with the raw field appended; a null field is
        // appended as the text null.
        holder.setText(R.id.item_device_manage_size, getStr(holder, R.string.device_manage_item_size) + item.screenType);
        holder.setText(R.id.item_device_manage_version, getStr(holder, R.string.device_manage_item_version) + item.version);
        holder.setText(R.id.item_device_manage_power, getStr(holder, R.string.device_manage_item_power) + item.battery);
        // Only the exact value online counts as online; any other value shows the red offline
        // badge and color.
        boolean isOnline = item.status.equals("online");
        TextView device_manage_status = holder.getView(R.id.item_device_manage_status);
        device_manage_status.setBackgroundResource(isOnline ? R.drawable.green_e8f8f3_min_rou180_back : R.drawable.red_ffeaea_min_rou180_back);
        device_manage_status.setText(getStr(holder, isOnline ? R.string.device_manage_item_online : R.string.device_manage_item_n_online));
        device_manage_status.setTextColor(getResColor(holder, isOnline ? R.color.color_63d0b1 : R.color.color_ff4a4a));
    }

    public String getStr(BaseViewHolder holder, int resId) {
        return holder.itemView.getContext().getResources().getString(resId);
    }

    public int getResColor(BaseViewHolder holder, int resId) {
        return holder.itemView.getContext().getResources().getColor(resId);
    }

    @Override
    public void onSaveItemStatus(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public boolean onItemRemove(int position) {
        // Reports false, so no removal is ever claimed.
        return false;
    }
}
