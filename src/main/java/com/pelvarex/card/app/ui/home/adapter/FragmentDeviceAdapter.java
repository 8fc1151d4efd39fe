/*
 * Fills one device card row from a DeviceCardEntity: MAC, a short display name, screen size with a
 * matching logo, version, battery, a select checkbox and an online/offline badge. Labels come from
 * string resources joined with the entity's values, and the class supports paging in more rows
 * through LoadMoreModule.
 */
package com.pelvarex.card.app.ui.home.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;

public class FragmentDeviceAdapter extends BaseQuickAdapter<DeviceCardEntity, BaseViewHolder> implements LoadMoreModule {
	public FragmentDeviceAdapter() {
		super(R.layout.item_fragment_device);
	}

	@Override
	protected void convert(BaseViewHolder helper, DeviceCardEntity data) {
		boolean tag = data.isSelect;
		// The regex replaces every colon with a space, so "AA:BB:CC" is shown as "MAC: AA BB CC".
		helper.setText(R.id.item_device_manage_mac, "MAC: " + data.mac.replaceAll(":", " "));
		// A null name shows as empty. A name with no underscore, or one only at index 0, is kept
		// whole. Otherwise the text up to and including the first underscore is kept and the
		// 1-based row position is added, so "Room_x7" in the first row becomes "Room_1".
		String name = data.name != null ? data.name.indexOf("_") < 1 ? data.name : data.name.substring(0, data.name.indexOf("_") + 1) + (helper.getPosition() + 1) : "";
		helper.setText(R.id.item_device_manage_name, name);
		helper.setText(R.id.item_device_manage_size, getStr(helper, R.string.device_manage_item_size) + data.getShowScreen());
		String size = data.getShowScreen();
		// The match is exact on the display string: both "9.7" and "12.2" use icon_sb, and any
		// other value, "9.70" included, uses icon_sb2.
		if (size.equals("9.7")) {
			helper.setBackgroundResource(R.id.item_device_manage_logo, R.mipmap.icon_sb);
		} else if (size.equals("12.2")) {
			helper.setBackgroundResource(R.id.item_device_manage_logo, R.mipmap.icon_sb);
		} else {
			helper.setBackgroundResource(R.id.item_device_manage_logo, R.mipmap.icon_sb2);
		}
		helper.setText(R.id.item_device_manage_version, getStr(helper, R.string.device_manage_item_version) + data.getShowVersion());
		helper.setText(R.id.item_device_manage_power, getStr(helper, R.string.device_manage_item_power) + data.getShowBattery());
		helper.setBackgroundResource(R.id.item_device_manage_select, tag ? R.mipmap.checkbox_selected3x : R.mipmap.checkbox3x);
		// Only the exact text "online" counts as online; null or any other status gets the red
		// offline badge, text and colour.
		boolean online = data.status != null && data.status.equals("online");
		TextView status = helper.getView(R.id.item_device_manage_status);
		status.setBackgroundResource(online ? R.drawable.green_e8f8f3_min_rou180_back : R.drawable.red_ffeaea_min_rou180_back);
		status.setText(getStr(helper, online ? R.string.device_manage_item_online : R.string.device_manage_item_n_online));
		status.setTextColor(getResColor(helper, online ? R.color.color_63d0b1 : R.color.color_ff4a4a));
	}

	/**
	 * getStr and getResColor resolve resources through the row's own context, so the adapter holds
	 * no context of its own.
	 */
	public String getStr(BaseViewHolder helper, int resId) {
		return helper.itemView.getContext().getResources().getString(resId);
	}

	public int getResColor(BaseViewHolder helper, int resId) {
		return helper.itemView.getContext().getResources().getColor(resId);
	}
}
