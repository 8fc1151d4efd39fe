/*
 * Binds one device row in a multi-select list, with a nested list of that device's info lines
 * parsed from stringBlocks.
 */
package com.pelvarex.card.app.ui.meeting.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.base.BaseMultiSelectAdapter;
import com.pelvarex.card.app.ui.group.adapter.InfoTextAdapter;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.pelvarex.card.app.utils.StringUtil;

public class DeviceRefreshAdapter extends BaseMultiSelectAdapter<DeviceCardEntity> {

    public DeviceRefreshAdapter() {
        super(R.layout.item_device_refresh);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceCardEntity item) {
        if (isSelected(helper.getLayoutPosition())) {
            helper.setImageResource(R.id.mCheckImg, R.mipmap.ic_check_press);
        } else {
            helper.setImageResource(R.id.mCheckImg, R.mipmap.ic_check_normal);
        }

        // An empty name falls back to "智慧桌牌" plus the one-based position, so the third row shows
        // "智慧桌牌3".
        helper.setText(R.id.mTvName, TextUtils.isEmpty(item.name) ? "智慧桌牌" + (helper.getLayoutPosition() + 1) : item.name);
        helper.setText(R.id.mTvMacAddress, "MAC: " + item.mac.replace(":", " "));
        RecyclerView recyclerView = helper.getView(R.id.mRecyclerView);
        // A new layout manager and InfoTextAdapter are built on every bind, so the inner list always
        // reflects the current item.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        InfoTextAdapter adapter = new InfoTextAdapter();
        // Element 0 of the split result is never added: for a three-element result, only elements
        // 1 and 2 become rows. A null or empty result leaves the inner list empty.
        String[] infoGroup = StringUtil.getStrs(item.stringBlocks);
        if (null != infoGroup && infoGroup.length > 0) {
            for (int i = 1; i < infoGroup.length; i++) {
                adapter.addData(infoGroup[i]);
            }
        }
        recyclerView.setAdapter(adapter);
    }
}
