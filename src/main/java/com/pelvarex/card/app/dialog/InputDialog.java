/*
 * A dialog with one text field and an optional right-hand button whose listener receives the
 * field's text, plus a close view that dismisses it. Callers configure it through chained setters
 * that return this, and read or seed the text with getInputStr and setInputStr. show does nothing
 * if the dialog is already showing.
 */
package com.pelvarex.card.app.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvarex.card.app.R;
import com.obtalio.tbcommon.base.view.BaseDialog;

public class InputDialog extends BaseDialog {

    @BindView(R.id.mTvName)
    EditText mTvName;
    @BindView(R.id.mTvRight)
    TextView mTvRight;

    public InputDialog(@NonNull Activity context) {
        super(context, R.style.BaseDialogStyle);
    }


    /**
     * Empty or null text hides and disables the button. This overload and the listener overload
     * act on the same view, so a later listener call can re-enable a hidden button without making
     * it visible.
     */
    public InputDialog setDialogRightBtn(CharSequence rightStr) {
        if (!TextUtils.isEmpty(rightStr)) {
            mTvRight.setText(rightStr);
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setEnabled(true);
        } else {
            mTvRight.setVisibility(View.GONE);
            mTvRight.setEnabled(false);
        }
        return this;
    }

    public InputDialog setDialogRightBtnColor(int color) {
        mTvRight.setTextColor(ContextCompat.getColor(getContext().getApplicationContext(),color));
        return this;
    }

    /**
     * The field's text is read when the button is tapped, not when the listener is set. A null
     * listener disables the button and removes its click handler. A literal null argument needs a
     * cast to choose between the two overloads.
     */
    public InputDialog setDialogRightBtn(OnClickListener rightListener) {
        if (rightListener != null) {
            mTvRight.setEnabled(true);
            mTvRight.setOnClickListener(view -> rightListener.onClick(this, mTvName.getText().toString()));
        } else {
            mTvRight.setEnabled(false);
            mTvRight.setOnClickListener(null);
        }

        return this;
    }

    public String getInputStr() {
        return mTvName.getText().toString();
    }

    /**
     * After setting the text, this stores "-1" as the field's tag and moves the cursor to the end
     * of the new text.
     */
    public void setInputStr(String name) {
        mTvName.setText(name);
        mTvName.setTag("-1");
        mTvName.setSelection(mTvName.getText().toString().length());
    }

    @Override
    public int getLayoutId() {
        return R.layout.input_dialog_layout;
    }

    @OnClick({R.id.mIvClose})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvClose: {
                dismiss();
            }
            break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        if (!isShowing())
            super.show();
    }

    public interface OnClickListener {
        void onClick(InputDialog dialog, String mDataStr);
    }
}
