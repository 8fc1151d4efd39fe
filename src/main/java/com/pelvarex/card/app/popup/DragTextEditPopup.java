/*
 * A bottom popup with a text field that starts with the current text and the cursor at its end.
 * Confirm checks the text and passes it on.
 */
package com.pelvarex.card.app.popup;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.pelvarex.card.app.R;
import com.obtalio.tbcommon.base.view.BasePopupWindow;

/**
 * Bottom input for the text of a template text. Confirming hands a non-empty text to the listener
 * and closes.
 */
public class DragTextEditPopup extends BasePopupWindow {

    public interface OnInputListener {
        void onInput(String inputText);
    }

    public DragTextEditPopup(Activity activity, String text, OnInputListener listener) {
        super(activity);
        // Resize mode makes the window shrink above the soft keyboard instead of being covered by
        // it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        EditText mEtText = mView.findViewById(R.id.mEtText);
        mEtText.setText(text);
        mEtText.setSelection(mEtText.getText().length());
        mView.findViewById(R.id.mTvSure).setOnClickListener(v -> {
            String inputText = mEtText.getText().toString();
            // Text that is only blanks is ignored and the popup stays open. Other text is passed
            // untrimmed, so "  a " arrives as "  a ".
            if (!TextUtils.isEmpty(inputText.trim())) {
                // The popup closes before the listener runs, so the listener may open another
                // popup.
                dismiss();
                listener.onInput(inputText);
            }
        });
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_drag_text_edit;
    }
}
