/*
 * Shows one member info per row, with a check icon driven by the multi-select base class. The
 * content string is split by StringUtil.getStrs: the first piece is the title and the rest count
 * as info entries.
 */
package com.pelvarex.card.app.ui.meeting.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.base.BaseMultiSelectAdapter;
import com.pelvarex.card.app.ui.group.entity.MemberInfoEntity;
import com.pelvarex.card.app.utils.StringUtil;
import com.obtalio.tbcommon.utils.LanguageUtils;

public class ImportInfoChildAdapter extends BaseMultiSelectAdapter<MemberInfoEntity> {

    public ImportInfoChildAdapter() {
        super(R.layout.item_import_info_child);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberInfoEntity item) {
        if (isSelected(helper.getLayoutPosition())) {
            helper.setImageResource(R.id.mCheckImg, R.mipmap.ic_check_press);
        } else {
            helper.setImageResource(R.id.mCheckImg, R.mipmap.ic_check_normal);
        }
        String[] strs = StringUtil.getStrs(item.content);
        helper.setText(R.id.mInfoGroupName, strs[0]);
        // For example, three pieces give a title and an info count of 2.
        int infoCount = strs.length - 1;

        TextView textView = helper.getView(R.id.mTvRemark);
        Context context = textView.getContext();
        String remark = "";
        // The remark stays empty when the content holds only a title.
        if (strs.length > 1) {
            remark = context.getString(R.string.str_template_default_text, "1") + "：" + strs[1];
        }
        // Only the Chinese branch appends the remark built from the second piece; other languages
        // show the count alone.
        if (LanguageUtils.isZh()) {
            textView.setText(context.getString(R.string.info_count) + "：" + infoCount + "       " + remark);
        } else {
            textView.setText(context.getString(R.string.info_count) + "：" + infoCount);
        }
    }
}
