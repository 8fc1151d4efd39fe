/*
 * Adapter callbacks; GamItemTouchCallback calls onSaveItemStatus after each swipe settles.
 */
package com.pelvarex.card.app.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchStatus {
    boolean onItemRemove(int position);   //根据position移除item
    void onSaveItemStatus(RecyclerView.ViewHolder viewHolder);  //保存编辑状态
}
