/*
 * Lists meetings with a preview image, a name, and counts of ok cards against total cards. Each
 * row's container carries its MeetingEntity as a tag, and its click and long click are forwarded
 * to the listeners set on the adapter, which can read the entity back with getTag.
 */
package com.pelvarex.card.app.ui.meeting.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.data.SaveData;
import com.pelvarex.card.app.ui.meeting.entity.MeetingEntity;
import com.pelvarex.card.app.utils.GlideUtils;
import com.pelvarex.card.app.utils.ImageUtil;

public class MeetingListAdapter extends BaseQuickAdapter<MeetingEntity, BaseViewHolder> implements LoadMoreModule {
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener onClickListener;

    public MeetingListAdapter() {
        super(R.layout.item_metting_list);
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MeetingEntity item) {
        // The preview drawn from blocks is set first, then the network icon is requested for the
        // same view.
        ImageUtil.setPreviewImage(getContext(), (ImageView) helper.getView(R.id.mImg), item.blocks);
        GlideUtils.showNetWorkImage(getContext(), SaveData.getTemplateIconPath(item.previewPath), (ImageView) helper.getView(R.id.mImg), -1);
        helper.setText(R.id.mTvName, item.name);
        helper.setText(R.id.mTvOkCount, String.valueOf(item.okCards));
        helper.setText(R.id.mTvTotalCount, String.valueOf(item.cards));
        View view = helper.getView(R.id.item_meeting_view);
        // Set on every bind, so a recycled view always tags the entity it currently shows.
        view.setTag(item);
        // Listeners are read when the event fires, so setters called after binding still take
        // effect; with no listener set, the long click returns false and is not consumed.
        view.setOnLongClickListener(v -> {
            if (longClickListener != null) {
                return longClickListener.onLongClick(v);
            }
            return false;
        });
        view.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });
    }
}
