/*
 * Lists languages. The entry whose isCheck flag is set gets the select background and highlight
 * text colour, and every other entry gets a transparent background with dark text. The load-more
 * module is attached through the LoadMoreModule interface.
 */
package com.pelvarex.card.app.ui.meeting.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.ui.home.fragment.entity.LanguageEntity;

public class LanguageListAdapter extends BaseQuickAdapter<LanguageEntity, BaseViewHolder> implements LoadMoreModule {

    public LanguageListAdapter() {
        super(R.layout.item_language_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, LanguageEntity item) {
        helper.setText(R.id.mTvName,item.name);
        // Both branches set the background and the colour, so a recycled row never keeps the
        // previous item's look.
        if(item.isCheck){
            helper.setBackgroundResource(R.id.mTvSelect, R.mipmap.language_select);
            helper.setTextColorRes(R.id.mTvName, R.color.color59b2f4);
        }else {
            helper.setBackgroundResource(R.id.mTvSelect, R.color.color_translucent00);
            helper.setTextColorRes(R.id.mTvName, R.color.color333);
        }
    }
}
