/*
 * A bottom popup listing the chosen members. It reuses popup_selected_list and the same ids as the
 * device list. A swipe handled by GamItemTouchCallback exposes a delete view; tapping it removes
 * the member, recounts the title and reports the member to the remove listener. Confirm closes the
 * popup, then passes the button view to an optional click listener set through setListener.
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
import com.pelvarex.card.app.ui.group.entity.MemberInfoEntity;
import com.pelvarex.card.app.ui.meeting.adapter.InfoGroupSelectedAdapter;
import com.obtalio.tbcommon.base.view.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Bottom list of the chosen members; a swipe shows delete, which drops the member and tells the
 * remove listener; confirm hands over to the confirm listener.
 */
public class SelectedInfoGroupPopup extends BasePopupWindow {

    public interface OnRemoveListener {
        void onRemove(MemberInfoEntity member);
    }

    private final OnRemoveListener mRemoveListener;
    /**
     * Optional and replaceable after construction, unlike the remove listener. When null, confirm
     * only closes.
     */
    private View.OnClickListener mListener;
    private final TextView mTvTitle;
    private final RecyclerView mRecyclerView;
    /**
     * Holds its own copy of the members, filled by setMemberList.
     */
    private final InfoGroupSelectedAdapter mAdapter = new InfoGroupSelectedAdapter();

    public SelectedInfoGroupPopup(Activity activity, OnRemoveListener removeListener) {
        super(activity);
        mRemoveListener = removeListener;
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
            // Resets the swiped row's scroll before removal, so a reused view does not keep the
            // offset.
            View itemView = mRecyclerView.getLayoutManager().findViewByPosition(position);
            if (itemView != null) {
                itemView.scrollTo(0, 0);
            }
            // The member is read before remove, because afterwards the position points at the next
            // one.
            MemberInfoEntity member = mAdapter.getItem(position);
            mAdapter.remove(position);
            refreshTitle();
            if (mRemoveListener != null) {
                mRemoveListener.onRemove(member);
            }
        });
        mView.findViewById(R.id.mBtnConfirm).setOnClickListener(v -> {
            // The popup closes before the confirm listener runs.
            dismiss();
            if (mListener != null) {
                mListener.onClick(v);
            }
        });
    }

    public void setMemberList(List<MemberInfoEntity> list) {
        // Copies the list, so removals here leave the caller's list as it was.
        mAdapter.setList(new ArrayList<>(list));
        refreshTitle();
    }

    public void setListener(View.OnClickListener listener) {
        mListener = listener;
    }

    private void refreshTitle() {
        // The count goes in as a format argument of selected_information_group, e.g. 4 members
        // fills in 4.
        mTvTitle.setText(mActivity.getString(R.string.selected_information_group, mAdapter.getData().size()));
    }

    public void show() {
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_selected_list;
    }
}
