/*
 * Adapts TextWatcher to InputResultCallback. Only onTextChanged does any work: it passes the whole
 * current text to the callback on every edit. The before and after hooks stay empty.
 */
package com.pelvarex.card.app.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * TextWatcher文本观察器的适配类
 */

public class InputStringListener implements TextWatcher {

    private InputResultCallback callback;

    public InputStringListener(InputResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // A null or empty sequence becomes "", so the callback never receives null.
        if (TextUtils.isEmpty(charSequence)) {
            charSequence = "";
        }

        if (callback != null) {
            callback.resultStr(charSequence.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
