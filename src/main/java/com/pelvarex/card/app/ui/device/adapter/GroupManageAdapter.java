/*
 * Renders each device group with its name and a device count, and implements the swipe hooks of
 * ItemTouchStatus. Each bind logs the group as JSON under a fixed debug tag.
 */
package com.pelvarex.card.app.ui.device.adapter;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.touch.ItemTouchStatus;
import com.pelvarex.card.app.ui.meeting.entity.DeviceGoupEntity;

public class GroupManageAdapter extends BaseQuickAdapter<DeviceGoupEntity, BaseViewHolder> implements ItemTouchStatus {

    public GroupManageAdapter() {
        super(R.layout.item_group_manage);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceGoupEntity item) {
        helper.setText(R.id.item_group_manage_name, item.name);
        Log.d("yfc", new Gson().toJson(item));
        int qyt = item.qyt;
        // The count sits between two localized strings: the first string, then the number (for
        // example 3), then the second string.
        helper.setText(R.id.item_group_manage_device, getStr(helper, R.string.item_group_have) + qyt + getStr(helper, R.string.item_group_device_num));
    }

    private String getStr(BaseViewHolder helper, int id) {
        return helper.itemView.getContext().getResources().getString(id);
    }

    //滑动相关：1、保存item的状态 2、删除数据源
    @Override
    public void onSaveItemStatus(RecyclerView.ViewHolder myViewHolder) {

    }

    /**
     * Returns false and leaves the data list unchanged, whatever the position.
     */
    @Override
    public boolean onItemRemove(int position) {
        return false;
    }

}
