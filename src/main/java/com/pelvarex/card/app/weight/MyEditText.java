/*
 * Wraps an EditText and a delete button inflated from a layout, and clicking the button clears the
 * text. The other methods forward text, length, line, color, size, selection and listener settings
 * to the inner EditText, which callers cannot reach directly.
 */
package com.pelvarex.card.app.weight;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvarex.card.app.R;

/**
 * 可清空输入框内容的编辑框
 */
public class MyEditText extends FrameLayout {
    private EditText mEditText;

    public MyEditText(@NonNull Context context) {
        this(context, null);
    }

    public MyEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater from = LayoutInflater.from(context);
        View view = from.inflate(R.layout.my_edit_text_view, this, false);
        mEditText = view.findViewById(R.id.my_ed_input);
        addView(view);
        ImageView imageView = view.findViewById(R.id.my_ed_del);
        // Setting an empty string notifies registered TextWatchers just as a typed edit would.
        imageView.setOnClickListener(v -> mEditText.setText(""));
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public void setMaxLength(int maxLength) {
        // Replaces every existing filter with this single length limit.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        mEditText.setFilters(filters);
    }

    public void setMaxLines(int maxLines) {
        mEditText.setMaxLines(maxLines);
        // Only a limit of one also switches to plain single-line text input; other values leave
        // the input type unchanged.
        if (maxLines == 1) {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    public void setTextColor(int color) {
        mEditText.setTextColor(color);
    }

    public void setTextSize(float size) {
        // Uses the TextView default unit, scaled pixels.
        mEditText.setTextSize(size);
    }

    public void setSelection(int position) {
        mEditText.setSelection(position);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        // A null watcher is ignored rather than passed on.
        if (watcher != null) {
            mEditText.addTextChangedListener(watcher);
        }
    }
}
