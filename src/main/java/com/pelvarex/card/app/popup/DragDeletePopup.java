package com.pelvarex.card.app.popup;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.pelvarex.card.app.R;
import com.obtalio.tbcommon.base.view.BasePopupWindow;

/**
 * A small bar under the selected text with edit and delete. It keeps no focus, so the text can
 * still be dragged while it shows, and it follows the text through update.
 */
public class DragDeletePopup extends BasePopupWindow {

    public interface OnDeleteListener {
        void onDelete();

        void onEdit();
    }

    public DragDeletePopup(Activity activity, OnDeleteListener listener) {
        super(activity);
        setBackgroundDrak(false);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setOutsideTouchable(false);
        mView.findViewById(R.id.mTvEdit).setOnClickListener(v -> listener.onEdit());
        mView.findViewById(R.id.mTvDelete).setOnClickListener(v -> {
            dismiss();
            listener.onDelete();
        });
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public void update(View anchor) {
        if (isShowing()) {
            update(anchor, -1, -1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_drag_delete;
    }

    @Override
    public int getAnimStyle() {
        return 0;
    }
}
