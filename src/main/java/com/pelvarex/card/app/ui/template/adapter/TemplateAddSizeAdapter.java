/*
 * Shows template sizes as a single-choice list. Each row gets a label built from the size name and
 * dimensions, a picture picked by the size name, and a checkbox that is checked only for the row
 * whose layout position equals the stored selection.
 */
package com.pelvarex.card.app.ui.template.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.network.bean.TemplateTypeBean;

import java.util.List;

public class TemplateAddSizeAdapter extends BaseQuickAdapter<TemplateTypeBean, BaseViewHolder> {

    /**
     * Layout position of the selected row; the starting value -1 means nothing is selected yet.
     */
    private int mPosition = -1;

    public TemplateAddSizeAdapter(List<TemplateTypeBean> list) {
        super(R.layout.item_template_add_size, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, TemplateTypeBean item) {

        View mTvName = holder.findView(R.id.mTvName);
        // For a size named 7.4 with width 800 and height 480, the label is 7.4, then the inch
        // string, then " (800 X 480 )".
        holder.setText(R.id.mTvName,
                item.getSizeName() + mTvName.getContext().getString(R.string.inch) + " (" + item.getWidth() + " X " + item.getHeight() + " )");

        // Only the exact name "7.4" gets the alternate picture; every other name, null included,
        // gets the default one.
        if ("7.4".equals(item.getSizeName())) {
            holder.setBackgroundResource(R.id.mIvPic, R.mipmap.icon_sb2);
        } else {
            holder.setBackgroundResource(R.id.mIvPic, R.mipmap.icon_sb);
        }
        if (mPosition == holder.getLayoutPosition()) {
            holder.setBackgroundResource(R.id.mIvSelect, R.mipmap.icon_checkbox_selected);
        } else {
            holder.setBackgroundResource(R.id.mIvSelect, R.mipmap.icon_checkbox);
        }
    }

    public void setSelectPosition(int position) {
        this.mPosition = position;
        // Every row is rebound so the old row's checkbox is cleared as well as the new one set.
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return mPosition;
    }
}
