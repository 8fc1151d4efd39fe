/*
 * Draws each device-group tab: the entity's isCheck flag alone sets the title's colour, its
 * fake-bold style and whether the indicator view shows, so flipping the flag and redrawing the row
 * moves the highlight.
 */
package com.pelvarex.card.app.ui.home.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.ui.meeting.entity.DeviceGoupEntity;

public class DeviceGroupAdapter extends BaseQuickAdapter<DeviceGoupEntity, BaseViewHolder> {
	public DeviceGroupAdapter() {
		super(R.layout.item_fragment_device_group_tab);
	}

	@Override
	protected void convert(BaseViewHolder helper, DeviceGoupEntity item) {
		boolean tag = item.isCheck;
		TextView title = helper.getView(R.id.item_fragment_device_group_tab_name);
		title.setText(item.name);
		// A checked tab gets color333 and bold text, an unchecked one color999 and normal weight,
		// so both states are always reset when a recycled row is reused.
		title.setTextColor(helper.itemView.getContext().getResources().getColor(tag ? R.color.color333 : R.color.color999));
		title.getPaint().setFakeBoldText(tag);
		helper.setVisible(R.id.item_fragment_device_group_tab_view, tag);
	}
}
