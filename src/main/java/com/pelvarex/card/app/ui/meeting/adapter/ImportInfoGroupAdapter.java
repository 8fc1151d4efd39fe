/*
 * Shows one meeting group per row, with a check icon reflecting its selection in the multi-select
 * base class, the group name, and a remark made from the info group label and the group's qyt
 * value.
 */
package com.pelvarex.card.app.ui.meeting.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.base.BaseMultiSelectAdapter;
import com.pelvarex.card.app.ui.group.entity.MeetingGroupEntity;
import com.pelvarex.card.app.ui.group.entity.MemberInfoEntity;
import com.pelvarex.card.app.utils.StringUtil;

public class ImportInfoGroupAdapter extends BaseMultiSelectAdapter<MeetingGroupEntity> {

    public ImportInfoGroupAdapter() {
        super(R.layout.item_import_info_group);
    }

    @Override
    protected void convert(BaseViewHolder helper, MeetingGroupEntity item) {
        // Selection is keyed by layout position, so the icon follows the row's current place in
        // the list.
        if (isSelected(helper.getLayoutPosition())) {
            helper.setImageResource(R.id.mCheckImg, R.mipmap.ic_check_press);
        } else {
            helper.setImageResource(R.id.mCheckImg, R.mipmap.ic_check_normal);
        }
        helper.setText(R.id.mInfoGroupName, item.name);
        if (item.infos != null && !item.infos.isEmpty()) {
            for (MemberInfoEntity memberInfoEntity : item.infos) {
                String[] strs = StringUtil.getStrs(memberInfoEntity.content);
                for (int i = 1; i < strs.length; i++) {
                    if (!TextUtils.isEmpty(strs[i])) {

                    }
                }
            }
        }
        // The remark is the label, a spaced colon and qyt, as in "label : 3" when qyt is 3.
        helper.setText(R.id.mTvRemark, getContext().getString(R.string.info_group) + " : " + item.qyt);
    }
}
