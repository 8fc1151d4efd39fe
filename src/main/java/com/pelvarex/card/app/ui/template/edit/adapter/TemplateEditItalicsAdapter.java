/*
 * Lists italics options and marks one row, chosen by its layout position, with a check icon and
 * blue text.
 */
package com.pelvarex.card.app.ui.template.edit.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;

import java.util.ArrayList;

public class TemplateEditItalicsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Starts at 0, so the first row is marked before any choice is made, unlike the alignment and
     * color lists, which start unmarked.
     */
    private int mPosition = 0;

    public TemplateEditItalicsAdapter() {
        super(R.layout.item_template_edit_italics, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder holder, String name) {
        if (mPosition == holder.getLayoutPosition()) {
            holder.setGone(R.id.mIvSelect, false);
            holder.setTextColor(R.id.mTvName, ContextCompat.getColor(getContext(), R.color.blueBtnColor));
        } else {
            holder.setGone(R.id.mIvSelect, true);
            holder.setTextColor(R.id.mTvName, ContextCompat.getColor(getContext(), R.color.color333333));
        }
        holder.setText(R.id.mTvName, name);
    }

    /**
     * Redraws all rows so only the row at the new position shows the mark.
     */
    public void setPosition(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }
}
