/*
 * Shows size filters in a list that starts empty. A row with an empty screen type stands for all
 * sizes, and any other row shows the size name and dimensions. The row at the stored position
 * shows its check icon and blue text. Every other row hides the icon and uses the dark text color.
 */
package com.pelvarex.card.app.ui.template.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.network.bean.TemplateTypeBean;

import java.util.ArrayList;

public class TemplateSizeFilterAdapter extends BaseQuickAdapter<TemplateTypeBean, BaseViewHolder> {


    /**
     * Starts at 0, so the first row is highlighted before any choice is made.
     */
    private int mPosition = 0;

    public TemplateSizeFilterAdapter() {
        super(R.layout.item_template_size_filter, new ArrayList<>());
    }


    @Override
    protected void convert(BaseViewHolder holder, TemplateTypeBean item) {
        View mTvSize = holder.findView(R.id.mTvSize);

        // TextUtils.isEmpty treats both null and "" as the all-sizes entry.
        if (TextUtils.isEmpty(item.getScreenType())) {
            holder.setText(R.id.mTvSize, mTvSize.getContext().getString(R.string.all_size));
        } else {
            // With name 10.2, width 960 and height 640 this gives 10.2, then the inch string, then
            // " (960X640)", with none of the spaces used in the add-size list.
            holder.setText(R.id.mTvSize, item.getSizeName() + mTvSize.getContext().getString(R.string.inch)
                    + " (" + item.getWidth() + "X" + item.getHeight() + ")");
        }

        if (mPosition == holder.getLayoutPosition()) {
            holder.setGone(R.id.mIvSelect,false);
            holder.setTextColor(R.id.mTvSize, ContextCompat.getColor(getContext(), R.color.blueBtnColor));
        } else {
            holder.setGone(R.id.mIvSelect, true);
            holder.setTextColor(R.id.mTvSize, ContextCompat.getColor(getContext(), R.color.color333333));
        }
    }

    public void setPosition(int position){
        this.mPosition=position;
        // A full refresh is needed so the old row loses its highlight.
        notifyDataSetChanged();
    }
}
