/*
 * Lays out a card template from a JSON description, scaled from the template's source size to the
 * width it is shown at. setSize computes the scale factor and resizes this view; setData then
 * walks the JSON array and, per entry, adds a text view or logo image at scaled margins or loads
 * the background image into the view found in init. Every position and font size is multiplied by
 * scale, so setSize must run before setData; until then scale is 0.
 */
package com.pelvarex.card.app.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.data.SaveData;

import timber.log.Timber;

public class MeetingTemplateView extends RelativeLayout {

    private ImageView mIvBgImage;

    private float scale;

    public MeetingTemplateView(Context context) {
        this(context, null);
    }

    public MeetingTemplateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeetingTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MeetingTemplateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_meeting_template, this, true);
        mIvBgImage = findViewById(R.id.mIvBgImage);
    }

    /**
     * Example: width 1080 with a 540 by 300 source gives scale 2.0 and a height of 600. The cast
     * requires the parent to be a LinearLayout.
     */
    public void setSize(int width, int srcWidth, int srcHeight) {
        scale = width * 1.0f / srcWidth;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.getLayoutParams();
        params.width = width;
        params.height = (int) (scale * srcHeight);
        this.setLayoutParams(params);
    }

    public void setData(String content) {
        // Entries are handled in array order and each added view is drawn over earlier ones; types
        // other than "0", "1" and "2" are skipped.
        JSONArray jsonArray = JSONArray.parseArray(content);
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String type = jsonObject.getString("type");
            if (TextUtils.equals(type, "0")) {
                setText(jsonObject);
            } else if (TextUtils.equals(type, "1")) {
                setBgImage(jsonObject);
            } else if (TextUtils.equals(type, "2")) {
                setLogo(jsonObject);
            }
        }
    }

    private void setText(JSONObject jsonObject) {
        // Source coordinates are scaled and truncated to whole pixels, so an x of 101 at scale 0.5
        // becomes 50.
        int y = (int) (jsonObject.getInteger("y") * scale);
        int x = (int) (jsonObject.getInteger("x") * scale);
        String text = jsonObject.getString("text");
        float fontSize = jsonObject.getFloat("fontSize") * scale;
        int textColor = jsonObject.getInteger("textColor");
        jsonObject.getInteger("area").intValue();
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_text, null, false);
        // Position within this layout is given only by left and top margins.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        textView.setLayoutParams(layoutParams);
        textView.setText(text);
        // Pixel units, so the scaled font size is applied as is.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        // Codes other than 0, 1 and 2 keep the color from the inflated layout.
        if (textColor == 0) {
            // 白色
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextWhite));
        } else if (textColor == 1) {
            // 黑色
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlack));
        } else if (textColor == 2) {
            // 红色
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorEC2121));
        }
        addView(textView);
    }

    private void setLogo(JSONObject jsonObject) {
        String url = jsonObject.getString("url");
        if (!TextUtils.isEmpty(url)) {
            // Size and position are scaled like text; an empty url adds nothing.
            int width = (int) (jsonObject.getInteger("w") * scale);
            int height = (int) (jsonObject.getInteger("h") * scale);
            int y = (int) (jsonObject.getInteger("y") * scale);
            int x = (int) (jsonObject.getInteger("x") * scale);

            Timber.e("logo w = " + width);
            Timber.e("logo h = " + height);
            Timber.e("logo y = " + y);
            Timber.e("logo x = " + x);

            DragImageView logo = (DragImageView) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_image, null, false);
            LayoutParams layoutParams = new LayoutParams(width, height);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            logo.setLayoutParams(layoutParams);
            // Added before Glide loads into it, so its fixed scaled size is reserved while the
            // image loads.
            addView(logo);

            Timber.e("logo图片地址：" + SaveData.getTemplateIconPath(url));
            Glide.with(getContext()).load(SaveData.getTemplateIconPath(url)).into(logo);
        }
    }

    private void setBgImage(JSONObject jsonObject) {
        String previewImage = jsonObject.getString("previewImage");
        // Every type "1" entry loads into the same background view, so a later one replaces an
        // earlier one.
        if (!TextUtils.isEmpty(previewImage)) {
            Timber.e("背景图片地址：" + SaveData.getTemplateIconPath(previewImage));
            Glide.with(getContext()).load(SaveData.getTemplateIconPath(previewImage)).into(mIvBgImage);
        }
    }
}
