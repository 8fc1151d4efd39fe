/*
 * Binds meeting groups to list rows, showing each group's name and its qyt value after the
 * info_group_number label. Through LoadMoreModule it supports load-more paging. It implements
 * ItemTouchStatus with onItemRemove returning false and an empty onSaveItemStatus.
 */
package com.pelvarex.card.app.ui.group.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.touch.ItemTouchStatus;
import com.pelvarex.card.app.ui.group.entity.MeetingGroupEntity;
import com.pelvarex.card.app.ui.group.entity.MemberInfoEntity;
import com.pelvarex.card.app.utils.StringUtil;

public class MeetingGroupAdapter extends BaseQuickAdapter<MeetingGroupEntity, BaseViewHolder> implements LoadMoreModule, ItemTouchStatus {

    public MeetingGroupAdapter() {
        super(R.layout.item_meeting_group);
    }


    @Override
    protected void convert(BaseViewHolder helper, MeetingGroupEntity item) {
        helper.setText(R.id.mInfoGroupName, item.name);
        if (item.infos != null && !item.infos.isEmpty()) {
            for (MemberInfoEntity entity : item.infos) {
                String[] showArray = StringUtil.getStrs(entity.content);
                for (int i = 1; i < showArray.length; i++) {
                    String showInfo = showArray[i];
                    if (!TextUtils.isEmpty(showInfo)) {
                    }
                }
            }
        }
        // The count is joined to the localized label with a full-width colon, so a qyt of 12 shows
        // as the label followed by ：12.
        helper.setText(R.id.mTvRemark, getContext().getString(R.string.info_group_number) + "：" + item.qyt);
    }

    @Override
    public boolean onItemRemove(int position) {
        return false;
    }

    @Override
    public void onSaveItemStatus(RecyclerView.ViewHolder viewHolder) {

    }
}
