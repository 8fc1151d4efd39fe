/*
 * Lists color options, each row with a label and a swatch view, and marks one row by its layout
 * position in the same way as the alignment list.
 */
package com.pelvarex.card.app.ui.template.edit.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;

import java.util.ArrayList;

public class TemplateEditColorAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * -1 leaves every row unmarked until setPosition is called.
     */
    private int mPosition = -1;

    public TemplateEditColorAdapter() {
        super(R.layout.item_template_edit_color, new ArrayList<>());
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
        // Swatches are fixed by row index, not by the label: row 0 gets the framed drawable, row 1
        // colorBlack and row 2 colorEC2121; rows from index 3 on get no background set here.
        switch (holder.getLayoutPosition()) {
            case 0:
                holder.setBackgroundResource(R.id.mViewColor, R.drawable.shape_color_frame);
                break;
            case 1:
                holder.setBackgroundColor(R.id.mViewColor, ContextCompat.getColor(getContext(), R.color.colorBlack));
                break;
            case 2:
                holder.setBackgroundColor(R.id.mViewColor, ContextCompat.getColor(getContext(), R.color.colorEC2121));
                break;
        }
    }

    /**
     * Redraws all rows so the swatches and the mark are applied again for the new position.
     */
    public void setPosition(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }
}
