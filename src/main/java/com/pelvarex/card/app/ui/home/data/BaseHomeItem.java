/*
 * Home bottom-tab view that inflates its own title and icon layout. The tag given at construction
 * picks its icons through HomeConfig whenever the checked state changes. The drawable and message
 * hooks of the tab library are left empty.
 */
package com.pelvarex.card.app.ui.home.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvarex.card.app.R;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

public class BaseHomeItem extends BaseTabItem {
	TextView title;
	ImageView icon;
	private String tag;

	/**
	 * The tag must be set before init, since setChecked later passes it to HomeConfig.getTagToRes.
	 */
	public BaseHomeItem(Context context, String mtag) {
		super(context);
		tag = mtag;
		init();
	}

	/**
	 * Guards against a null icon so a call can set a background without a null check.
	 */
	public void setBackIcon(int res) {
		if (icon != null)
			icon.setBackgroundResource(res);
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.base_home_item, this, true);
		title = (TextView) findViewById(R.id.title);
		icon = (ImageView) findViewById(R.id.icon);
		setDefaultDrawable(null);
	}

	/**
	 * Icon and title colour are both reset on every call: color666 when checked, color_cccdf3 when
	 * not.
	 */
	@Override
	public void setChecked(boolean checked) {
		icon.setBackgroundResource(HomeConfig.getTagToRes(tag, checked));
		if (checked) {
			title.setTextColor(getResources().getColor(R.color.color666));
		} else {
			title.setTextColor(getResources().getColor(R.color.color_cccdf3));
		}
	}

	@Override
	public void setTitle(String text) {
		title.setText(text);
	}

	@Override
	public String getTitle() {
		// The title is trimmed, so text with padding spaces still compares equal.
		return title.getText().toString().trim();
	}

	@Override
	public void setDefaultDrawable(Drawable drawable) {
	}

	@Override
	public void setSelectedDrawable(Drawable drawable) {
	}

	@Override
	public void setMessageNumber(int number) {
	}

	@Override
	public void setHasMessage(boolean hasMessage) {
	}
}
