/*
 * Shows strings as read-only rows. Their hints come from a separate list passed to setHint, which
 * is cycled by position and falls back to a default text numbered from 1.
 */
package com.pelvarex.card.app.ui.group.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;

import java.util.ArrayList;
import java.util.List;

public class InfoTextAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private boolean canDelete = true;

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public InfoTextAdapter() {
        super(R.layout.item_info_text);
    }

    private List<String> list = new ArrayList<>();

    /**
     * Copies the given hints into the adapter's own list and rebinds every row.
     */
    public void setHint(List<String> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String s) {
        TextView textView = helper.getView(R.id.mTvContent);
        if (!TextUtils.isEmpty(s)) {
            textView.setText(s);
        } else {
            textView.setText("");
        }
        String hint = "";
        if (list.size() > 0) {
            // Hints repeat by position modulo the list size: with 5 hints, row 7 gets hint 2.
            hint = list.get(helper.getLayoutPosition() % list.size());
        }
        if (!TextUtils.isEmpty(hint)) {
            textView.setHint(hint);
        } else {
            // Used when no hints were set or the chosen hint is empty; row 0 is numbered 1.
            textView.setHint(textView.getContext().getString(R.string.str_template_default_text, String.valueOf(helper.getLayoutPosition() + 1)));
        }
        // When deletion is allowed, only rows from the fourth on show delete; otherwise no row
        // does.
        if (isCanDelete()) {
            helper.setGone(R.id.mTvDelete, helper.getLayoutPosition() < 3);
        } else {
            helper.setGone(R.id.mTvDelete, true);
        }

    }

}
