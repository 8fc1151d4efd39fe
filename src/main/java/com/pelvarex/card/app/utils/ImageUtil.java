package com.pelvarex.card.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.data.SaveData;

/**
 * Template preview helpers.
 */
public class ImageUtil {

    /**
     * Loads the preview image of a template's blocks JSON: the previewImage of the first block of
     * type "1". Without one, the no-data placeholder is shown.
     */
    public static void setPreviewImage(Context context, ImageView imageView, String blocks) {
        String previewImage = null;
        JSONArray jsonArray = TextUtils.isEmpty(blocks) ? null : JSONArray.parseArray(blocks);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                if (TextUtils.equals(object.getString("type"), "1")) {
                    previewImage = object.getString("previewImage");
                    break;
                }
            }
        }
        // A null path still goes through Glide, so an older load for a recycled view is cancelled.
        GlideUtils.showImg(context, TextUtils.isEmpty(previewImage) ? null : SaveData.getTemplateIconPath(previewImage),
                R.drawable.img_no_data_default, imageView);
    }
}
