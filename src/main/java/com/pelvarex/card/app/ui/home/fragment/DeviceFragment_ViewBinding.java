/*
 * Binds DeviceFragment to its inflated layout. The constructor looks up required views, stores ten
 * of them in the fragment's fields and sends eleven clickable views to the fragment's single
 * onClick. unbind must be called exactly once, after binding, to null those fields and detach the
 * listeners.
 */
package com.pelvarex.card.app.ui.home.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;
import com.obtalio.tbcommon.weight.BaseSwipeRefreshLayout;

/**
 * Holds the bound fragment until unbind, and that field doubles as the "still bound" marker.
 */
public class DeviceFragment_ViewBinding implements Unbinder {
	private DeviceFragment target;

	/**
	 * Each field keeps one clickable view only so unbind can remove its listener.
	 */
	private View view7f0900b4;
	private View view7f0900b7;
	private View view7f0900b8;
	private View view7f0900b9;
	private View view7f0900c2;
	private View view7f0900be;
	private View view7f0900b5;
	private View view7f0900bd;
	private View view7f0900bc;
	private View view7f0900b6;
	private View view7f0900bb;

	/**
	 * Lookups throw with the quoted field text if a view is missing, so the layout must contain
	 * every id used here.
	 */
	public DeviceFragment_ViewBinding(final DeviceFragment target, View source) {
		this.target = target;

		target.tagAllText = Utils.findRequiredViewAsType(source, R.id.fragment_tag_all_text, "field 'tagAllText'", TextView.class);
		target.tabAllView = Utils.findRequiredView(source, R.id.fragment_tag_all_view, "field 'tabAllView'");
		target.tabListView = Utils.findRequiredViewAsType(source, R.id.fragment_tag_listView, "field 'tabListView'", RecyclerView.class);
		target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", BaseSwipeRefreshLayout.class);
		target.listView = Utils.findRequiredViewAsType(source, R.id.fragment_device_listView, "field 'listView'", RecyclerView.class);
		// One lookup serves both the allIcon field and its click listener; castView fails if the
		// view is not an ImageView.
		View view = Utils.findRequiredView(source, R.id.fragment_device_all, "field 'allIcon' and method 'onClick'");
		target.allIcon = Utils.castView(view, R.id.fragment_device_all, "field 'allIcon'", ImageView.class);
		view7f0900b4 = view;
		// The debouncing listener drops further clicks on any debounced view until the current one
		// has been dispatched, so rapid double taps reach onClick only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.fragment_device_filter_all, "field 'filterAllText' and method 'onClick'");
		target.filterAllText = Utils.castView(view, R.id.fragment_device_filter_all, "field 'filterAllText'", TextView.class);
		view7f0900b7 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.fragment_device_filter_online, "field 'filterOnlineText' and method 'onClick'");
		target.filterOnlineText = Utils.castView(view, R.id.fragment_device_filter_online, "field 'filterOnlineText'", TextView.class);
		view7f0900b8 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.fragment_device_filter_uOnline, "field 'filterUOnlineText' and method 'onClick'");
		target.filterUOnlineText = Utils.castView(view, R.id.fragment_device_filter_uOnline, "field 'filterUOnlineText'", TextView.class);
		view7f0900b9 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.number = Utils.findRequiredViewAsType(source, R.id.device_number, "field 'number'", TextView.class);
		// From here, views are bound for clicks only and get no fragment field.
		view = Utils.findRequiredView(source, R.id.fragment_tag_more, "method 'onClick'");
		view7f0900c2 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.fragment_tag_all, "method 'onClick'");
		view7f0900be = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.fragment_device_all_text, "method 'onClick'");
		view7f0900b5 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.fragment_device_search, "method 'onClick'");
		view7f0900bd = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.fragment_device_refresh, "method 'onClick'");
		view7f0900bc = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.fragment_device_delete, "method 'onClick'");
		view7f0900b6 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.fragment_device_more, "method 'onClick'");
		view7f0900bb = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	public void unbind() {
		DeviceFragment target = this.target;
		// A second unbind, or one after clearing, throws instead of running twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target first makes the check above catch any later call.
		this.target = null;

		// After this the fragment's view fields are null, so its code must not touch them past
		// unbind.
		target.tagAllText = null;
		target.tabAllView = null;
		target.tabListView = null;
		target.refresh = null;
		target.listView = null;
		target.allIcon = null;
		target.filterAllText = null;
		target.filterOnlineText = null;
		target.filterUOnlineText = null;
		target.number = null;

		// Removing the listener stops the view from keeping the fragment alive through the
		// anonymous class.
		view7f0900b4.setOnClickListener(null);
		view7f0900b4 = null;
		view7f0900b7.setOnClickListener(null);
		view7f0900b7 = null;
		view7f0900b8.setOnClickListener(null);
		view7f0900b8 = null;
		view7f0900b9.setOnClickListener(null);
		view7f0900b9 = null;
		view7f0900c2.setOnClickListener(null);
		view7f0900c2 = null;
		view7f0900be.setOnClickListener(null);
		view7f0900be = null;
		view7f0900b5.setOnClickListener(null);
		view7f0900b5 = null;
		view7f0900bd.setOnClickListener(null);
		view7f0900bd = null;
		view7f0900bc.setOnClickListener(null);
		view7f0900bc = null;
		view7f0900b6.setOnClickListener(null);
		view7f0900b6 = null;
		view7f0900bb.setOnClickListener(null);
		view7f0900bb = null;
	}
}
