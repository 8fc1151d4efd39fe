/*
 * Binds each template row: a preview image taken from the template's block JSON, its name, and a
 * size label looked up in the template type list. All rows use one layout, and the adapter joins
 * the load-more and swipe helpers through the two interfaces it implements.
 */
package com.pelvarex.card.app.ui.template.list;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.data.SaveData;
import com.pelvarex.card.app.network.bean.TemplateTypeBean;
import com.pelvarex.card.app.touch.ItemTouchStatus;
import com.obtalio.tbcommon.imageloader.okhttp.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class TemplateListAdapter extends BaseQuickAdapter<TemplateListEntity, BaseViewHolder> implements ItemTouchStatus, LoadMoreModule {
    /**
     * Template types used to build size labels; setTemplateTypeList must run before any row binds,
     * since convert iterates this list directly.
     */
    private List<TemplateTypeBean> list;
    public TemplateListAdapter() {
        super(R.layout.item_template_list, new ArrayList<>());
    }

    public void setTemplateTypeList(List<TemplateTypeBean> list) {
        this.list = list;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TemplateListEntity entity) {
        ImageView iv = holder.findView(R.id.mIvPic);
        setPreviewImage(iv,entity.blocks);
        holder.setText(R.id.mTvTitle,entity.name);
        // Holders are recycled, so the label is cleared first; otherwise a row with no matching
        // type would keep an earlier row's size.
        holder.setText(R.id.mTvSize, "");
        // The first type whose screen type equals the row's wins, giving for example the size
        // name, the inch text and (1280X800); each bean's screen type must be non-null for equals.
        for (TemplateTypeBean bean : list) {
            if (bean.getScreenType().equals(entity.screenType)){
                holder.setText(R.id.mTvSize,bean.getSizeName()+iv.getContext().getString(R.string.inch) + " (" + bean.getWidth() + "X" + bean.getHeight() + ")");
                break;
            }
        }
    }
    private void setPreviewImage(ImageView mIvPic, String blocks) {
        // The view is hidden and any earlier Glide request on it is cleared, because a recycled
        // view may still be loading another row's image.
        mIvPic.setVisibility(View.INVISIBLE);
        GlideApp.with(getContext()).clear(mIvPic);
        JSONArray jsonArray = JSONArray.parseArray(blocks);
        // Only the first block with type "1" is used; the loop stops there even if its
        // previewImage is empty, and the image then stays hidden.
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            String type = object.getString("type");
            if (!TextUtils.equals(type, "1")) {
                continue;
            }
            String previewImage = object.getString("previewImage");
            if (!TextUtils.isEmpty(previewImage)) {
                // The bitmap goes into a target bound to the view, so a newer load replaces an
                // older one; the view is shown only in onResourceReady.
                GlideApp.with(getContext())
                        .asBitmap()
                        .load(SaveData.getTemplateIconPath(previewImage))
                        .placeholder(R.drawable.img_no_data_default)
                        .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new BitmapImageViewTarget(mIvPic) {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                super.onResourceReady(resource, transition);
                                mIvPic.setVisibility(View.VISIBLE);
                            }
                        });
            }
            break;
        }
    }

    /**
     * No per-item state is kept.
     */
    @Override
    public void onSaveItemStatus(RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public boolean onItemRemove(int position) {
        return false;
    }
}
