/*
 * Adapter base that tracks selected item positions alongside the data. Each change of selection
 * refreshes the affected row, or all rows for select-all and clear.
 */
package com.pelvarex.card.app.base;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseMultiSelectAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * Selected positions, kept in ascending order.
     */
    protected List<Integer> mMultiSelectPositions = new ArrayList<>();

    public BaseMultiSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    public boolean isSelected(int position) {
        return mMultiSelectPositions.contains(position);
    }

    public boolean isSelectedData() {
        return !mMultiSelectPositions.isEmpty();
    }

    public void addSelectPosition(int position) {
        if (!mMultiSelectPositions.contains(position)) {
            mMultiSelectPositions.add(position);
            // Sorting after each add keeps the list ascending; a duplicate is not added, but its
            // row is still refreshed.
            Collections.sort(mMultiSelectPositions);
        }
        notifyItemChanged(position);
    }

    public void removeSelectPosition(int position) {
        // Integer.valueOf removes by value; remove(int) would remove by index instead.
        mMultiSelectPositions.remove(Integer.valueOf(position));
        notifyItemChanged(position);
    }

    public void selectAllPositions() {
        mMultiSelectPositions.clear();
        // Positions 0 to size-1 of the current data; later data changes do not update them.
        for (int i = 0; i < getData().size(); i++) {
            mMultiSelectPositions.add(i);
        }
        notifyDataSetChanged();
    }

    public void clearAllSelect() {
        mMultiSelectPositions.clear();
        notifyDataSetChanged();
    }

    public List<Integer> getMultiSelectPositions() {
        // Returns the live list, so a caller's changes alter the selection without refreshing any
        // rows.
        return mMultiSelectPositions;
    }
}
