package com.obtalio.tbcommon.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher for a search input: hands the trimmed text to the listener after every change.
 */
public class EditTextInputUtils implements TextWatcher {

    public interface InputListener {
        void onInput(String keyword);
    }

    private final InputListener mListener;

    public EditTextInputUtils(InputListener listener) {
        mListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        mListener.onInput(s.toString().trim());
    }
}
