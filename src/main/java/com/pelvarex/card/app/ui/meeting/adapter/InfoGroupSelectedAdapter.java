/*
 * Shows chosen member infos, with the title taken from the first piece of the split content and a
 * count of the non-empty pieces after it. It also takes part in ItemTouchStatus handling, where
 * onItemRemove reports false.
 */
package com.pelvarex.card.app.ui.meeting.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.touch.ItemTouchStatus;
import com.pelvarex.card.app.ui.group.entity.MemberInfoEntity;
import com.pelvarex.card.app.utils.StringUtil;

public class InfoGroupSelectedAdapter extends BaseQuickAdapter<MemberInfoEntity, BaseViewHolder> implements ItemTouchStatus {

    public InfoGroupSelectedAdapter() {
        super(R.layout.item_import_info_selected);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberInfoEntity item) {
        String[] strs = StringUtil.getStrs(item.content);
        helper.setText(R.id.mInfoGroupName, strs[0]);

        int infoCount = 0;
        // Empty pieces are skipped, so pieces "A", "" and "B" give a count of 1.
        for (int i = 1; i < strs.length; i++) {
            if (!TextUtils.isEmpty(strs[i])) {
                infoCount++;
            }
        }
        helper.setText(R.id.mTvRemark, helper.itemView.getContext().getResources().getString(R.string.info_count) + "：" + infoCount);

    }

    @Override
    public boolean onItemRemove(int pos) {
        return false;
    }

    @Override
    public void onSaveItemStatus(RecyclerView.ViewHolder holder) {

    }
}
