/*
 * Binds strings to editable rows and keeps the adapter's data in step with what the user types.
 * Each bind detaches the watcher left on a recycled EditText, then fills the text and a hint
 * numbered from 1. It then attaches a new watcher that writes edits into getData() and passes them
 * to the optional listener.
 */
package com.pelvarex.card.app.ui.group.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;

public class InfoGroupAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private TextChangeListener mTextChangeListener;
    private boolean canDelete = true;


    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public InfoGroupAdapter() {
        super(R.layout.item_info_group);
    }

    public void setTextChangeListener(TextChangeListener textChangeListener) {
        this.mTextChangeListener = textChangeListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        EditText editText = helper.getView(R.id.mTvContent);
        // The previous watcher is kept in the view tag; if it were not removed, a recycled row
        // would keep writing into the position it showed before.
        Object oldWatcher = editText.getTag(R.id.mTvContent);
        if (oldWatcher instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // The text is set before the new watcher is attached, so this change made in code does not
        // write back into the data or notify the listener.
        if (!TextUtils.isEmpty(item)) {
            editText.setText(item);
        } else {
            editText.setText("");
        }
        editText.setHint(getContext().getResources().getString(R.string.str_template_default_text, String.valueOf(helper.getLayoutPosition() + 1)));
        // Delete is hidden on rows 0 to 2 and on every row when canDelete is false.
        helper.setGone(R.id.mTvDelete, !canDelete || helper.getLayoutPosition() < 3);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The position is read when the edit happens, not when the row is bound, so a row
                // that has moved still updates its own entry.
                getData().set(helper.getLayoutPosition(), s.toString());
                if (mTextChangeListener != null) {
                    mTextChangeListener.onTextInputChanged(s.toString(), helper.getLayoutPosition());
                }
            }
        };
        editText.addTextChangedListener(watcher);
        editText.setTag(R.id.mTvContent, watcher);
    }

    public interface TextChangeListener {
        void onTextInputChanged(String text, int position);
    }
}
