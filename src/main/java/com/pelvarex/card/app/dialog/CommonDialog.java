/*
 * Provides a text-only dialog with an optional title, a message and up to two buttons, all
 * configured through chainable setters that return the same dialog. Its layout comes from
 * getLayoutId for BaseDialog, and CommonDialog_ViewBinding fills its four TextViews. Every setter
 * dereferences those views, so binding must happen before any setter runs. Empty text hides a
 * view. A button's enabled state is set by both its text setter and its listener setter, so
 * whichever is called last wins.
 */
package com.pelvarex.card.app.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.pelvarex.card.app.R;
import com.obtalio.tbcommon.base.view.BaseDialog;

/**
 * 这个Dialog是通用的Dialog，只有text，没有输入内容。
 */
public class CommonDialog extends BaseDialog {

    @BindView(R.id.mTvTitle)
    TextView mTvTitle;
    @BindView(R.id.mTvMessage)
    TextView mTvMessage;
    @BindView(R.id.mTvLeft)
    TextView mTvLeft;
    @BindView(R.id.mTvRight)
    TextView mTvRight;

    /**
     * Callback for the buttons; it receives the dialog so a handler can dismiss it without
     * capturing its own reference.
     */
    public interface OnClickListener {

        /**
         * callback method
         *
         * @param dialog The dialog that receive the click.
         */
        void onClick(CommonDialog dialog);
    }

    public CommonDialog(Activity activity) {
        super(activity, R.style.BaseDialogStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_common;
    }

    /**
     * Routes the platform setTitle into the layout's own title view instead of the window title,
     * so both calls behave alike.
     */
    @Override
    public void setTitle(CharSequence title) {
        setDialogTitle(title);
    }

    public CommonDialog setDialogTitle(CharSequence title) {
        // Null or empty text hides the title with GONE, which also frees its space in the layout.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }

        return this;
    }

    public CommonDialog setDialogTitleColor(@ColorRes int resId) {
        // Resolves the colour through the application context, so resId must be a colour resource,
        // not an ARGB value.
        mTvTitle.setTextColor(ContextCompat.getColor(getContext().getApplicationContext(), resId));
        return this;
    }

    public CommonDialog setDialogMessage(CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            mTvMessage.setText(message);
            mTvMessage.setVisibility(View.VISIBLE);
        } else {
            mTvMessage.setVisibility(View.GONE);
        }

        return this;
    }

    public CommonDialog setDialogMessageColor(@ColorRes int resId) {
        mTvMessage.setTextColor(ContextCompat.getColor(getContext().getApplicationContext(), resId));
        return this;
    }

    /**
     * Despite its name, resId goes straight to setGravity, so it takes Gravity flags such as
     * CENTER rather than a resource id.
     */
    public CommonDialog setDialogMessageGravity(int resId) {
        mTvMessage.setGravity(resId);
        return this;
    }

    public CommonDialog setDialogLeftBtn(CharSequence cancel) {
        // Empty text hides and disables the button. A later non-null listener set through
        // setDialogLeftBtn(OnClickListener) enables it again but leaves it hidden.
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

    public CommonDialog setDialogLeftBtnColor(@ColorRes int resId) {
        mTvLeft.setTextColor(ContextCompat.getColor(getContext().getApplicationContext(), resId));
        return this;
    }

    public CommonDialog setDialogLeftBtn(final OnClickListener listener) {
        if (listener != null) {
            mTvLeft.setEnabled(true);
            // Clicking does not dismiss by itself; the listener must call dismiss if the dialog
            // should close.
            mTvLeft.setOnClickListener(view -> listener.onClick(CommonDialog.this));
        } else {
            mTvLeft.setEnabled(false);
            mTvLeft.setOnClickListener(null);
        }

        return this;
    }

    public CommonDialog setDialogRightBtn(CharSequence sure) {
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

    public CommonDialog setDialogRightBtnColor(@ColorRes int resId) {
        mTvRight.setTextColor(ContextCompat.getColor(getContext().getApplicationContext(), resId));
        return this;
    }
    /**
     * 自定义 两个按钮的背景
     */
    public CommonDialog setDialogLeftBtnBg(@DrawableRes int resId) {
        mTvLeft.setBackgroundResource(resId);
        return this;
    }

    public CommonDialog setDialogRightBtnBg(@DrawableRes int resId) {
        mTvRight.setBackgroundResource(resId);
        return this;
    }

    public CommonDialog setDialogRightBtn(final OnClickListener listener) {
        if (listener != null) {
            mTvRight.setEnabled(true);
            mTvRight.setOnClickListener(view -> listener.onClick(CommonDialog.this));
        } else {
            mTvRight.setEnabled(false);
            mTvRight.setOnClickListener(null);
        }

        return this;
    }

    @Override
    public void show() {
        // Skips super.show when the dialog is already showing, so a second show does nothing.
        if (!isShowing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
