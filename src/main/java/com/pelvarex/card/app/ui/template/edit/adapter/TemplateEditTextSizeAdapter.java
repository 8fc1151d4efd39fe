/*
 * Lists integer font sizes, each shown through the str_font_size format string, and marks the row
 * whose size equals the stored value.
 */
package com.pelvarex.card.app.ui.template.edit.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;

import java.util.List;

public class TemplateEditTextSizeAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    private int mPosition = -1;

    public TemplateEditTextSizeAdapter(List<Integer> list) {
        super(R.layout.item_template_edit_text_size, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer name) {
        // Compares with the item's value, not its row: setPosition(14) marks the row holding 14,
        // and a value absent from the list marks nothing.
        if (mPosition == name) {
            holder.setGone(R.id.mIvSelect, false);
            holder.setTextColor(R.id.mTvName, ContextCompat.getColor(getContext(), R.color.blueBtnColor));
        } else {
            holder.setGone(R.id.mIvSelect, true);
            holder.setTextColor(R.id.mTvName, ContextCompat.getColor(getContext(), R.color.color333333));
        }
        holder.setText(R.id.mTvName, getContext().getString(R.string.str_font_size, name));
    }

    public void setPosition(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }
}
