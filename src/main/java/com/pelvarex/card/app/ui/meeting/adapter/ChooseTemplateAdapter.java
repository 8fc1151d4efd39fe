/*
 * Binds template rows in a single-select list, checking the row at getCurrentSelect() and showing
 * the name, size text and a preview drawn from blocks. The size comes from the type set by
 * setTemplateTypeBean, or, when none is set, from the first entry of the setTemplateTypeList list
 * whose screen type equals the template's. Binding also writes the chosen type into the template
 * entity.
 */
package com.pelvarex.card.app.ui.meeting.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.base.BaseSingleSelectAdapter;
import com.pelvarex.card.app.network.bean.TemplateTypeBean;
import com.pelvarex.card.app.ui.meeting.entity.TemplateEntity;
import com.pelvarex.card.app.utils.ImageUtil;

import java.util.List;

public class ChooseTemplateAdapter extends BaseSingleSelectAdapter<TemplateEntity> {

    private List<TemplateTypeBean> list;

    private TemplateTypeBean templateTypeBean;

    public ChooseTemplateAdapter() {
        super(R.layout.item_select_template);
    }

    /**
     * Must be called before any row binds while no fixed type is set, because convert iterates
     * this list directly.
     */
    public void setTemplateTypeList(List<TemplateTypeBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * A non-null type overrides the per-template lookup for every row. Passing null switches back
     * to matching by screen type.
     */
    public void setTemplateTypeBean(TemplateTypeBean templateTypeBean) {
        this.templateTypeBean = templateTypeBean;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, TemplateEntity item) {
        if (getCurrentSelect() == helper.getLayoutPosition()) {
            helper.setImageResource(R.id.mCheckImg, R.mipmap.ic_check_press);
        } else {
            helper.setImageResource(R.id.mCheckImg, R.mipmap.ic_check_normal);
        }
        helper.setText(R.id.mTvTemplateName, item.name);

        View view = helper.getView(R.id.mTvTemplateName);
        if (null == templateTypeBean) {
            for (TemplateTypeBean typeBean : list) {
                if (item.screenType.equals(typeBean.getScreenType())) {
                    // The size name is followed by the inch string and the dimensions in
                    // parentheses, e.g. width 800 and height 480 give " (800X480)".
                    helper.setText(R.id.mTvTemplateSize, typeBean.getSizeName() + view.getContext().getString(R.string.inch) + " (" + typeBean.getWidth() + "X" + typeBean.getHeight() + ")");
                    item.templateTypeBean = typeBean;
                    break;
                }
            }
        } else {
            helper.setText(R.id.mTvTemplateSize, templateTypeBean.getSizeName() + view.getContext().getString(R.string.inch) + " (" + templateTypeBean.getWidth() + "X" + templateTypeBean.getHeight() + ")");
            item.templateTypeBean = templateTypeBean;
        }
        ImageUtil.setPreviewImage(getContext(), (ImageView) helper.getView(R.id.mTvTemplateImg), item.blocks);
    }
}
