/*
 * Maps a home tab tag and checked state to an icon resource: tags equal to the fragment_1 or
 * fragment_2 string each get their own pair, and any other tag gets the third pair.
 */
package com.pelvarex.card.app.ui.home.data;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.TApps;

public class HomeConfig {
	/**
	 * The tag must be non-null, as tag.equals is called on it directly.
	 */
	public static int getTagToRes(String tag, boolean check) {
		String fragment1 = TApps.getInstance().getString(R.string.fragment_1);
		String fragment2 = TApps.getInstance().getString(R.string.fragment_2);
		if (tag.equals(fragment1)) {
			return check ? R.mipmap.icon_hy_selected3x : R.mipmap.icon_hy3x;
		}
		if (tag.equals(fragment2)) {
			return check ? R.mipmap.icon_sb_selected3x : R.mipmap.icon_sb3x;
		}
		return check ? R.mipmap.icon_wd_selected3x : R.mipmap.icon_wd3x;
	}
}
