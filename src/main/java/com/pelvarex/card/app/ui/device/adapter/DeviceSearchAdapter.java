/*
 * Renders device search rows: the simplified MAC, the name, and a status button whose text colour,
 * label and background depend on isBind. This is the same styling as the search activity's own
 * adapter. Each bind also logs the item as JSON under a fixed debug tag.
 */
package com.pelvarex.card.app.ui.device.adapter;

import android.util.Log;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;

public class DeviceSearchAdapter extends BaseQuickAdapter<DeviceCardEntity, BaseViewHolder> {

    public DeviceSearchAdapter() {
        super(R.layout.item_device_search);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceCardEntity item) {
        boolean isBind = item.isBind;
        Log.d("yfc", new Gson().toJson(item));
        helper.setText(R.id.item_device_search_mac, "MAC: " + item.getSimpleMac());
        helper.setText(R.id.item_device_search_name, item.name);
        TextView status = helper.getView(R.id.item_device_search_status);
        // Bound rows get grey text, the second label and a grey background; unbound rows get white
        // text, the first label and a blue background.
        status.setTextColor(helper.itemView.getContext().getResources().getColor(isBind ? R.color.color999 : R.color.colorTextWhite));
        status.setText(helper.itemView.getContext().getResources().getString(isBind ? R.string.device_search_item_but2 : R.string.device_search_item_but1));
        status.setBackgroundResource(isBind ? R.drawable.gray_f2f4f6_back : R.drawable.blue_59b2f4_back);
    }
}
