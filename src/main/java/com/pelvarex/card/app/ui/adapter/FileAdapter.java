/*
 * Lists picked LocalMedia images and, while fewer than three are present, appends one extra add
 * slot at the end. View type 13 marks that slot: getItemCount counts it, getItemViewType reports
 * it, getItem returns an empty LocalMedia for it, and convert uses the type to choose between an
 * image with its delete button and the add button. Clicks are forwarded to a single
 * ItemDataClickListener.
 */
package com.pelvarex.card.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.listener.ItemDataClickListener;
import com.pelvarex.card.app.utils.GlideUtils;

import java.util.List;

import timber.log.Timber;

public class FileAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {

    private ItemDataClickListener dataClick;

    public FileAdapter() {
        super(R.layout.item_file);
    }

    public void setDataClick(ItemDataClickListener click) {
        this.dataClick = click;
    }

    /**
     * Example: with two items, positions 0 and 1 use the base type and position 2, equal to size,
     * is slot 13; with no data every position is 13, and with three or more there is no slot.
     */
    @Override
    public int getItemViewType(int position) {
        List<LocalMedia> data = getData();
        if (data == null || data.size() < 1) {
            return 13;
        } else {
            int size = data.size();
            if (size >= 3) return super.getItemViewType(position);
            if (position == size) {
                return 13;
            } else {
                return super.getItemViewType(position);
            }
        }
    }


    @Override
    public int getItemCount() {
        // Empty data gives 1 (the add slot only), two items give 3, and three or more give exactly
        // the data size.
        List<LocalMedia> data = getData();
        if (data == null || data.size() < 1) {
            return 1;
        } else if (data.size() >= 3) {
            return data.size();
        } else {
            return data.size() + 1;
        }
    }

    @Override
    public LocalMedia getItem(int position) {
        int itemViewType = getItemViewType(position);
        // The add slot has no backing data, so a new empty LocalMedia is returned to give convert
        // a non-null item.
        if (itemViewType == 13) {
            return new LocalMedia();
        } else {
            return super.getItem(position);
        }
    }


    @Override
    protected void convert(BaseViewHolder helper, LocalMedia item) {
        // This holds the view type, not a position: 13 marks the add slot and the code treats 0 as
        // an image row.
        int layoutPosition = getItemViewType(helper.getLayoutPosition());
        helper.setGone(R.id.item_file_show_manage, layoutPosition == 13);
        ImageView item_file_delete = helper.getView(R.id.item_file_delete);
        item_file_delete.setOnClickListener(v -> {
            // Delete fires only on image rows and passes the clicked view, the current position
            // and the item.
            if (layoutPosition == 0 && dataClick != null) {
                dataClick.click(item_file_delete, helper.getLayoutPosition(), item);
            }
        });

        //添加
        LinearLayout item_file_add = helper.getView(R.id.item_file_add);
        // The add button shows only on the add slot, and the image container above is hidden
        // there.
        helper.setGone(R.id.item_file_add, layoutPosition == 0);
        item_file_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null view with position -2 tells the listener that the add slot was tapped.
                if (dataClick != null) dataClick.click(null, -2, null);
            }
        });

        // Only image rows load a picture, from the compressed path, with a placeholder.
        if (layoutPosition == 0) {
            String compressPath = item.getCompressPath();
            Timber.tag("yfc").d("加载图片路径:" + compressPath);
            GlideUtils.showImg(helper.itemView.getContext(), compressPath, R.drawable.picture_icon_placeholder, helper.getView(R.id.item_file_show));
        }
    }
}
