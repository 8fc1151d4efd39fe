/*
 * Rename dialog showing an optional title, an editable text field and up to two buttons, set up
 * through setters that each return the dialog so calls can be chained. The four view fields are
 * filled by ButterKnife binding against ids in the returned layout, so every setter needs that
 * binding done before it runs. The button text setters and button listener setters both write the
 * enabled flag, so the later call wins. Text set after a null listener re-enables the button, and
 * a null listener set after text leaves it visible but disabled. Button callbacks receive the
 * dialog itself, so they can read the field with getInputStr.
 */
package com.pelvarex.card.app.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.pelvarex.card.app.R;
import com.obtalio.tbcommon.base.view.BaseDialog;

/**
 * 自定义Dialog
 */
public class RenameDialog extends BaseDialog {

    @BindView(R.id.mTvTitle)
    TextView mTvTitle;
    @BindView(R.id.mTvName)
    EditText mTvName;
    @BindView(R.id.mTvLeft)
    TextView mTvLeft;
    @BindView(R.id.mTvRight)
    TextView mTvRight;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public RenameDialog(Activity context) {
        // Applies the BaseDialogStyle theme; WarningDialog uses the one-argument BaseDialog
        // constructor instead.
        super(context, R.style.BaseDialogStyle);
    }

    /**
     * Routes the platform Dialog title call to the custom title view, so setTitle with empty text
     * hides it just as setDialogTitle does.
     */
    @Override
    public void setTitle(CharSequence title) {
        setDialogTitle(title);
    }

    /**
     * 设置弹窗标题
     *
     * @param title 弹窗标题内容
     * @return RenameDialog
     */
    public RenameDialog setDialogTitle(CharSequence title) {
        // TextUtils.isEmpty treats null and "" alike, so either one sets GONE and the title takes
        // no layout space.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 设置标题文字色
     *
     * @param colorId 色值
     */
    public RenameDialog setDialogTitleColor(@ColorRes int colorId) {
        // Expects a color resource id, such as an R.color entry, not an ARGB value; it is resolved
        // through the application context.
        mTvTitle.setTextColor(ContextCompat.getColor(getContext().getApplicationContext(), colorId));
        return this;
    }

    /**
     * 设置左侧按钮文字
     *
     * @param message 左侧按钮文字内容
     * @return RenameDialog
     */
    public RenameDialog setDialogLeftBtn(CharSequence message) {
        // Null or empty text hides and disables the button, so a one-button dialog is made by
        // passing empty text for the other side.
        if (!TextUtils.isEmpty(message)) {
            mTvLeft.setText(message);
            mTvLeft.setVisibility(View.VISIBLE);
            mTvLeft.setEnabled(true);
        } else {
            mTvLeft.setVisibility(View.GONE);
            mTvLeft.setEnabled(false);
        }
        return this;
    }

    /**
     * 设置左侧按钮文字色
     *
     * @param colorId 色值
     */
    public RenameDialog setDialogLeftBtnColor(@ColorRes int colorId) {
        mTvLeft.setTextColor(ContextCompat.getColor(getContext().getApplicationContext(), colorId));
        return this;
    }

    /**
     * 设置左侧按钮事件
     *
     * @param clickListener 按钮事件
     * @return RenameDialog
     */
    public RenameDialog setDialogLeftBtn(OnClickListener clickListener) {
        if (null != clickListener) {
            mTvLeft.setEnabled(true);
            // Wraps the caller's listener so it receives this dialog rather than the clicked view;
            // nothing here dismisses the dialog, so closing it is left to the listener.
            mTvLeft.setOnClickListener(v -> clickListener.onClick(RenameDialog.this));
        } else {
            mTvLeft.setEnabled(false);
            mTvLeft.setOnClickListener(null);
        }
        return this;
    }

    /**
     * 设置右侧按钮文字
     *
     * @param message 右侧按钮文字内容
     * @return RenameDialog
     */
    public RenameDialog setDialogRightBtn(CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            mTvRight.setText(message);
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setEnabled(true);
        } else {
            mTvRight.setVisibility(View.GONE);
            mTvRight.setEnabled(false);
        }
        return this;
    }

    /**
     * 设置右侧按钮文字色
     *
     * @param colorId 色值
     */
    public RenameDialog setDialogRightBtnColor(@ColorRes int colorId) {
        mTvRight.setTextColor(ContextCompat.getColor(getContext().getApplicationContext(), colorId));
        return this;
    }

    /**
     * 设置右侧按钮事件
     *
     * @param clickListener 按钮事件
     * @return RenameDialog
     */
    public RenameDialog setDialogRightBtn(OnClickListener clickListener) {
        if (null != clickListener) {
            mTvRight.setEnabled(true);
            mTvRight.setOnClickListener(v -> clickListener.onClick(RenameDialog.this));
        } else {
            mTvRight.setEnabled(false);
            mTvRight.setOnClickListener(null);
        }
        return this;
    }

    /**
     * 获取编辑框中的文本
     */
    public String getInputStr() {
        // Returns the field's current text, including text placed by setInputStr and any edits
        // made since.
        return mTvName.getText().toString();
    }

    /**
     * 设置输入框内容
     */
    public RenameDialog setInputStr(String str) {
        mTvName.setText(str);
        return this;
    }

    /**
     * 弹窗按钮点击事件回调
     */
    public interface OnClickListener {
        /**
         * 点击按钮时触发
         *
         * @param dialog RenameDialog
         */
        void onClick(RenameDialog dialog);
    }

    @Override
    public void show() {
        // Skips show when the dialog is already showing, so repeated calls do not re-show the
        // window.
        if (!isShowing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public int getLayoutId() {
        // Layout holding the mTvTitle, mTvName, mTvLeft and mTvRight ids; the binding throws if
        // any of them is missing.
        return R.layout.rename_dialog_layout;
    }
}
