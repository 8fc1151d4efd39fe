/*
 * Binds meeting members to rows by splitting each member's content with StringUtil.getStrs. The
 * first piece becomes the title, the remaining pieces are counted as info entries, and the first
 * of those entries is previewed.
 */
package com.pelvarex.card.app.ui.group.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.touch.ItemTouchStatus;
import com.pelvarex.card.app.ui.group.entity.MemberInfoEntity;
import com.pelvarex.card.app.utils.StringUtil;

/**
 * Description 会议成员
 *
 */

public class MeetingMemberAdapter extends BaseQuickAdapter<MemberInfoEntity, BaseViewHolder> implements ItemTouchStatus {
    public MeetingMemberAdapter() {
        super(R.layout.item_meeting_member);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberInfoEntity item) {
        String content = item.content;
        String cardContent = "";
        String[] strs = StringUtil.getStrs(content);
        // getStrs must return at least one element, or this index throws.
        helper.setText(R.id.mInfoGroupName, strs[0]);
        Context context = helper.getView(R.id.mInfoGroupName).getContext();
        if (strs.length > 1) {
            cardContent = context.getString(R.string.str_template_default_text, "1") + "：" + strs[1];
        }
        // With three pieces, the count reads 2 and the preview shows the second piece after the
        // default template label numbered 1. With one piece, the count is 0 and no preview
        // follows.
        helper.setText(R.id.mTvRemark, context.getString(R.string.info_count) + "：" + (strs.length - 1) + "       " + cardContent);
    }


    @Override
    public boolean onItemRemove(int position) {
        return false;
    }

    @Override
    public void onSaveItemStatus(RecyclerView.ViewHolder viewHolder) {

    }
}
