/*
 * A numeric-input dialog that clamps typed values to an upper bound set by setMax and passes the
 * text to the right button's listener. The constructor makes the field single-line number input,
 * installs a text watcher that rewrites out-of-range text, and wires the close view itself. The
 * watcher and setInputStr share the field's tag as the last value the watcher wrote, and text
 * equal to that tag is not checked again.
 */
package com.pelvarex.card.app.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigInteger;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.pelvarex.card.app.R;
import com.obtalio.tbcommon.base.view.BaseDialog;

public class InputNumberDialog extends BaseDialog {

    @BindView(R.id.mTvName)
    EditText mTvName;
    @BindView(R.id.mTvRight)
    TextView mTvRight;
    /**
     * The bound starts at 0, so until setMax is called any positive input is replaced by "0".
     */
    private int max;

    public InputNumberDialog(@NonNull Activity context) {
        super(context, R.style.BaseDialogStyle);
        setListener();
        // mTvName must already be bound when super returns. The binding class for this dialog
        // wires no close view, so the close tap is handled here.
        mTvName.setInputType(InputType.TYPE_CLASS_NUMBER);
        mTvName.setSingleLine();
        findViewById(R.id.mIvClose).setOnClickListener(view -> dismiss());
    }

    private void setListener() {
        mTvName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Worked case with max 100: typing "150" gives 150 > 100, so the field is
                // rewritten to "100" and tagged "100". That setText re-enters this method, where
                // 100 is not above 100, so nothing changes. Empty text is checked as "0". Text
                // outside the int range fails Integer.parseInt after clamping, and that exception,
                // like any other here, is swallowed.
                try {
                    String mText = mTvName.getText().toString();
                    if (TextUtils.isEmpty(mText)) {
                        mText = "0";
                    }
                    String mTag = (String) mTvName.getTag();
                    if (mText.equals(mTag)) {
                        return;
                    }
                    if (new BigInteger(mText).compareTo(BigInteger.valueOf(max)) > 0) {
                        mTvName.setText(String.valueOf(max));
                        mTvName.setTag(String.valueOf(max));
                    }
                    if (Integer.parseInt(mText) < 0) {
                        mTvName.setText(String.valueOf(0));
                        mTvName.setTag("0");
                    }

                } catch (Exception e) {

                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setMax(int mMax) {
        max = mMax;
    }

    public InputNumberDialog setDialogRightBtn(CharSequence rightStr) {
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

    public InputNumberDialog setDialogRightBtnColor(int color) {
        mTvRight.setTextColor(ContextCompat.getColor(getContext().getApplicationContext(), color));
        return this;
    }

    public InputNumberDialog setDialogRightBtn(OnClickListener rightListener) {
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
     * The watcher still checks the text passed here. Resetting the tag to "-1" afterwards means a
     * later edit equal to the last clamped value is checked again.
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
        void onClick(InputNumberDialog dialog, String mDataStr);
    }
}
