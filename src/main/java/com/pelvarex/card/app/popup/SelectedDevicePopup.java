/*
 * A bottom popup listing the chosen devices from a copy of the caller's list. A swipe handled by
 * GamItemTouchCallback exposes a delete view. Tapping it removes that row, updates the count in
 * the title and passes the removed device to the listener, so the caller can update its own
 * selection. Confirm only closes.
 */
package com.pelvarex.card.app.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.touch.GamItemTouchCallback;
import com.pelvarex.card.app.ui.meeting.adapter.DeviceSelectedAdapter;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.obtalio.tbcommon.base.view.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Bottom list of the chosen devices; a swipe shows delete, which drops the device from the list
 * and tells the listener.
 */
public class SelectedDevicePopup extends BasePopupWindow {

    public interface OnRemoveListener {
        void onRemove(DeviceCardEntity cardEntity);
    }

    private final OnRemoveListener mListener;
    private final TextView mTvTitle;
    private final RecyclerView mRecyclerView;
    /**
     * Holds its own copy of the devices, filled by setDeviceList.
     */
    private final DeviceSelectedAdapter mAdapter = new DeviceSelectedAdapter();

    public SelectedDevicePopup(Activity activity, OnRemoveListener listener) {
        super(activity);
        mListener = listener;
        mTvTitle = mView.findViewById(R.id.mTvSelectedTitle);
        mRecyclerView = mView.findViewById(R.id.mSelectedList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);
        // The callback is given 140 converted from mm to pixels by AutoSizeUtils for the current
        // screen.
        new ItemTouchHelper(new GamItemTouchCallback(mAdapter, AutoSizeUtils.mm2px(activity, 140.0F)))
                .attachToRecyclerView(mRecyclerView);
        mAdapter.addChildClickViewIds(R.id.mTvDelete);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Resets the swiped row's scroll before removal, so a view that RecyclerView reuses
            // for another row does not stay shifted.
            View itemView = mRecyclerView.getLayoutManager().findViewByPosition(position);
            if (itemView != null) {
                itemView.scrollTo(0, 0);
            }
            // The item is read before remove, because after removal the same position points at
            // the next device.
            DeviceCardEntity entity = mAdapter.getItem(position);
            mAdapter.remove(position);
            refreshTitle();
            if (mListener != null) {
                mListener.onRemove(entity);
            }
        });
        mView.findViewById(R.id.mBtnConfirm).setOnClickListener(v -> dismiss());
    }

    public void setDeviceList(List<DeviceCardEntity> list) {
        // Copies the list, so removals here do not change the caller's list.
        mAdapter.setList(new ArrayList<>(list));
        refreshTitle();
    }

    private void refreshTitle() {
        // Joins the two strings around the count, e.g. with 3 devices the selected text, then "3",
        // then the devices text.
        mTvTitle.setText(mActivity.getString(R.string.selected) + mAdapter.getData().size() + mActivity.getString(R.string.devices));
    }

    public void show() {
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_selected_list;
    }
}
