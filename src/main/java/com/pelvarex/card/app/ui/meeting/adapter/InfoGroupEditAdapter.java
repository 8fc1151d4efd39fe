/*
 * Displays template text groups as collapsible rows, each a list whose first string is a title and
 * whose remaining strings are entries. setTemplateEntity loads hint strings from the template's
 * blocks. convert builds a fresh InfoTextAdapter for each row, showing its entries with those
 * hints. Taps on an entry's content report the row and entry positions to the TextChangeListener,
 * so a listener should be set before rows are tapped.
 */
package com.pelvarex.card.app.ui.meeting.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.base.BaseMultiSelectAdapter;
import com.pelvarex.card.app.ui.group.adapter.InfoTextAdapter;
import com.pelvarex.card.app.ui.meeting.entity.TemplateEntity;
import com.pelvarex.card.app.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class InfoGroupEditAdapter extends BaseMultiSelectAdapter<List<String>> {
    private TextChangeListener mTextChangeListener;

    public interface TextChangeListener {
        void onTextInputChanged(int parentPos, int pos);
    }

    public InfoGroupEditAdapter() {
        super(R.layout.item_edit_info_group);
    }

    public void setTextChangeListener(TextChangeListener textChangeListener) {
        mTextChangeListener = textChangeListener;
    }

    /**
     * Hint strings shared by every nested adapter; setTemplateEntity clears and refills them, then
     * redraws all rows.
     */
    private List<String> list = new ArrayList<>();

    public void setTemplateEntity(TemplateEntity templateEntity) {
        list.clear();
        List<String> strings = StringUtil.getTextCount(templateEntity.blocks);
        list.addAll(strings);
        notifyDataSetChanged();
    }

    public List<String> getList() {
        return list;
    }

    @Override
    protected void convert(BaseViewHolder helper, List<String> item) {
        //提示词
        if (item == null || item.isEmpty()) {
            return;
        }
        String hintStrModel = item.get(0);
        // An empty title is replaced by the app name, the one-based row number and a colon, so row
        // index 2 shows the name followed by "3:  "; a non-empty title is shown as is.
        String hintStrShow = TextUtils.isEmpty(hintStrModel) ?
                helper.getView(R.id.mTvName).getContext().getString(R.string.app_name) + (helper.getLayoutPosition() + 1) + ":  " + hintStrModel : hintStrModel;
        helper.setText(R.id.mTvName, hintStrShow);
        // A selected row hides its nested list and shows the down arrow; an unselected row shows
        // the list and the up arrow.
        helper.setGone(R.id.mRecyclerView, isSelected(helper.getLayoutPosition()));
        if (isSelected(helper.getLayoutPosition())) {
            helper.setImageResource(R.id.mImg, R.mipmap.ic_arrow_down);
        } else {
            helper.setImageResource(R.id.mImg, R.mipmap.ic_arrow_up);
        }
        RecyclerView recyclerView = helper.getView(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        InfoTextAdapter infoTextAdapter = new InfoTextAdapter();
        // The nested list takes the entries from index 1 onward, so an item with one string yields
        // an empty list.
        infoTextAdapter.setList(item.subList(1, item.size()));
        infoTextAdapter.setHint(this.list);
        infoTextAdapter.setCanDelete(false);
        recyclerView.setAdapter(infoTextAdapter);
        infoTextAdapter.addChildClickViewIds(R.id.mTvContent);
        infoTextAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.mTvContent) {
                    mTextChangeListener.onTextInputChanged(helper.getLayoutPosition(), position);
                }
            }
        });
    }
}
