/*
 * Shows a dialog with a title, an editable text field and up to two buttons, configured through
 * chainable setters that each return the dialog. Callers seed the field with setInputStr or
 * setInputHint and read it back with getInputStr, usually from a button listener, which receives
 * the dialog itself. The close icon only dismisses. Every setter uses the bound view fields, so
 * setters must run after binding. Empty button text hides and disables a button, while a later
 * listener can enable it again.
 */
package com.pelvarex.card.app.dialog;

import android.app.Activity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvarex.card.app.R;
import com.obtalio.tbcommon.base.view.BaseDialog;

public class InfoDialog extends BaseDialog {

    @BindView(R.id.mTvTitle)
    TextView mTvTitle;
    @BindView(R.id.mTvName)
    EditText mTvName;
    @BindView(R.id.mTvLeft)
    TextView mTvLeft;
    @BindView(R.id.mTvRight)
    TextView mTvRight;

    /**
     * Button callback that takes the dialog, so a handler can call getInputStr and dismiss without
     * keeping its own reference.
     */
    public interface OnClickListener {

        /**
         * callback method
         *
         * @param dialog The dialog that receive the click.
         */
        void onClick(InfoDialog dialog);
    }

    public InfoDialog(Activity activity) {
        super(activity, R.style.BaseDialogStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.info_dialog_layout;
    }

    /**
     * Closes the dialog without calling either button listener.
     */
    @OnClick(R.id.mIvClose)
    void onClick(View view) {
        if (view.getId() == R.id.mIvClose) {
            dismiss();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Sends the platform setTitle to the layout's title view so both entry points behave the
        // same.
        setDialogTitle(title);
    }

    public InfoDialog setDialogTitle(CharSequence title) {
        // Null or empty text hides the title with GONE, so it takes no space.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }

        return this;
    }

    public InfoDialog setDialogTitleColor(@ColorRes int resId) {
        mTvTitle.setTextColor(ContextCompat.getColor(getContext().getApplicationContext(), resId));
        return this;
    }

    public InfoDialog setDialogLeftBtn(CharSequence cancel) {
        // Empty text hides and disables the button; calling the listener setter afterwards enables
        // it again but leaves it GONE.
        if (!TextUtils.isEmpty(cancel)) {
            mTvLeft.setText(cancel);
            mTvLeft.setVisibility(View.VISIBLE);
            mTvLeft.setEnabled(true);
        } else {
            mTvLeft.setVisibility(View.GONE);
            mTvLeft.setEnabled(false);
        }

        return this;
    }

    public InfoDialog setDialogLeftBtnColor(@ColorRes int resId) {
        mTvLeft.setTextColor(ContextCompat.getColor(getContext().getApplicationContext(), resId));
        return this;
    }

    public InfoDialog setDialogLeftBtn(final OnClickListener listener) {
        if (listener != null) {
            mTvLeft.setEnabled(true);
            // The listener decides whether to dismiss; clicking does not close the dialog on its
            // own.
            mTvLeft.setOnClickListener(view -> listener.onClick(InfoDialog.this));
        } else {
            mTvLeft.setEnabled(false);
            mTvLeft.setOnClickListener(null);
        }

        return this;
    }

    public InfoDialog setDialogRightBtn(CharSequence sure) {
        if (!TextUtils.isEmpty(sure)) {
            mTvRight.setText(sure);
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setEnabled(true);
        } else {
            mTvRight.setVisibility(View.GONE);
            mTvRight.setEnabled(false);
        }

        return this;
    }

    public InfoDialog setDialogRightBtnColor(@ColorRes int resId) {
        mTvRight.setTextColor(ContextCompat.getColor(getContext().getApplicationContext(), resId));
        return this;
    }

    public InfoDialog setDialogRightBtn(final OnClickListener listener) {
        if (listener != null) {
            mTvRight.setEnabled(true);
            mTvRight.setOnClickListener(view -> listener.onClick(InfoDialog.this));
        } else {
            mTvRight.setEnabled(false);
            mTvRight.setOnClickListener(null);
        }

        return this;
    }

    public String getInputStr() {
        // Returns the text as typed, untrimmed; empty input gives an empty string.
        return mTvName.getText().toString();
    }

    public void setInputStr(String str) {
        mTvName.setText(str);
        mTvName.setSelection(mTvName.getText().toString().length());///将光标移至文字末尾
        // Limits further input to 200 characters. The filter is added only here, so a dialog given
        // just a hint has no length limit.
        mTvName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
    }

    public void setInputHint(String str) {
        mTvName.setHint(str);
    }


    @Override
    public void show() {
        // A second show while the dialog is visible is ignored.
        if (!isShowing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
