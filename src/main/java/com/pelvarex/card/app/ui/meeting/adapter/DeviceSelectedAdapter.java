/*
 * Lists the currently chosen devices. Each row's name and device icon come from its own entity.
 * Status, size, version, battery and MAC come from an equal entry in a separately supplied
 * bound-device list when one exists, so that list's values are shown in place of the row's. The
 * adapter also answers the item-touch callbacks of ItemTouchStatus.
 */
package com.pelvarex.card.app.ui.meeting.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.touch.ItemTouchStatus;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelectedAdapter extends BaseQuickAdapter<DeviceCardEntity, BaseViewHolder> implements ItemTouchStatus {

    /**
     * Private copy of the bound devices. Later changes to the caller's list do not reach it until
     * setAllBondDevices is called again.
     */
    private List<DeviceCardEntity> mAllBondDevices = new ArrayList<DeviceCardEntity>();

    public DeviceSelectedAdapter() {
        super(R.layout.item_device_selected_pop);
    }

    public void setAllBondDevices(List<DeviceCardEntity> mAllBondDevices) {
        // A null argument keeps the previous copy but still redraws every row.
        if (null != mAllBondDevices) {
            this.mAllBondDevices.clear();
            this.mAllBondDevices.addAll(mAllBondDevices);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceCardEntity item) {
        helper.setText(R.id.mTvDeviceName, item.name);
        DeviceCardEntity deviceCardEntity = item;
        // Matching uses DeviceCardEntity.equals. With no match, the row's own entity supplies
        // every field below.
        if (mAllBondDevices.contains(item)) {
            //使用已绑定设备列表中的设备数据
            deviceCardEntity = mAllBondDevices.get(mAllBondDevices.indexOf(item));
        }
        // Only the exact status "online" counts as online; null or any other value is shown as
        // offline.
        if (TextUtils.equals(deviceCardEntity.status, "online")) {
            helper.setText(R.id.online, getContext().getString(R.string.text_online));
            helper.setTextColorRes(R.id.online, R.color.color63d0b1);
            helper.setBackgroundResource(R.id.online, R.drawable.device_online);
        } else {
            helper.setText(R.id.online, getContext().getString(R.string.text_offline));
            helper.setTextColorRes(R.id.online, R.color.colorff3333);
            helper.setBackgroundResource(R.id.online, R.drawable.device_offline);
        }

        helper.setText(R.id.mTag1, "尺寸：" + deviceCardEntity.getShowScreen());
        // screenType is read from the row's entity, not the bound copy. An empty value gets
        // icon_sb2, the same as BLE_74, and every other type gets icon_sb.
        if (TextUtils.isEmpty(item.screenType)) {
            helper.setImageResource(R.id.mTvTemplateImg, R.mipmap.icon_sb2);
        } else {
            switch (item.screenType) {
                case "BLE_74":
                    helper.setImageResource(R.id.mTvTemplateImg, R.mipmap.icon_sb2);
                    break;
                case "BLE_97":
                    helper.setImageResource(R.id.mTvTemplateImg, R.mipmap.icon_sb);
                    break;
                case "BLE_122":
                    helper.setImageResource(R.id.mTvTemplateImg, R.mipmap.icon_sb);
                    break;
                default:
                    helper.setImageResource(R.id.mTvTemplateImg, R.mipmap.icon_sb);
                    break;
            }
        }
        helper.setText(R.id.mTag2, "版本：" + deviceCardEntity.getShowVersion());
        helper.setText(R.id.mTag3, "电量：" + deviceCardEntity.getShowBattery());
        helper.setText(R.id.mTvMacAddress, "MAC: " + deviceCardEntity.getSimpleMac());
    }

    /**
     * Returns false for every position and changes no data.
     */
    @Override
    public boolean onItemRemove(int pos) {
        return false;
    }

    @Override
    public void onSaveItemStatus(RecyclerView.ViewHolder viewHolder) {
    }
}
