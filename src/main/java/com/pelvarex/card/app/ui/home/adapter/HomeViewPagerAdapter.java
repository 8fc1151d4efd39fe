/*
 * Feeds a fixed, caller-supplied list of fragments to a ViewPager; a null list is treated as zero
 * pages.
 */
package com.pelvarex.card.app.ui.home.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obtalio.tbcommon.base.activity.BaseActionBarActivity;

import java.util.List;

public class HomeViewPagerAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> fragments;
	private BaseActionBarActivity mContext;

	public HomeViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, BaseActionBarActivity mContext) {
		super(fm);
		this.fragments = fragments;
		this.mContext = mContext;
	}

	@Override
	public Fragment getItem(int position) {
		// With a null list getCount returns 0, so the pager never reaches this null branch.
		return fragments == null ? null : fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	/**
	 * The empty body skips the superclass removal of the page's fragment, so pages stay attached
	 * after leaving the pager window.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
