/*
 * A list adapter that remembers one selected position, where -1 means nothing is selected.
 */
package com.pelvarex.card.app.base;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public abstract class BaseSingleSelectAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    protected int mCurrentSelect = -1;

    /**
     * Stored and exposed here, but this class never reads it.
     */
    protected boolean isSelectedEnable = true;

    public BaseSingleSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    public boolean isSelectedEnable() {
        return isSelectedEnable;
    }

    public void setSelectedEnable(boolean selectedEnable) {
        isSelectedEnable = selectedEnable;
    }

    public boolean isSelectedData() {
        return mCurrentSelect >= 0;
    }

    public void setCurrentSelect(int currentSelect) {
        // The old row is notified before the index changes and the new row after it, so both rows
        // rebind with the right highlight.
        notifyItemChanged(mCurrentSelect);
        mCurrentSelect = currentSelect;
        notifyItemChanged(currentSelect);
    }

    public int getCurrentSelect() {
        return mCurrentSelect;
    }
}
