/*
 * A bottom menu whose three rows map to codes 0, 1 and 2 through choose. Cancel only closes it.
 */
package com.pelvarex.card.app.popup;

import android.app.Activity;
import android.view.Gravity;

import com.pelvarex.card.app.R;
import com.obtalio.tbcommon.base.view.BasePopupWindow;

/**
 * Bottom menu of a meeting row: 0 edits its setup, 1 renames it, 2 deletes it.
 */
public class EditMettingPopup extends BasePopupWindow {

    public interface OnItemClickListener {
        void onItemClick(int i);
    }

    /**
     * May stay null; then a choice only closes the menu.
     */
    private OnItemClickListener mListener;

    public EditMettingPopup(Activity activity) {
        super(activity);
        mView.findViewById(R.id.mTvEditMeeting).setOnClickListener(v -> choose(0));
        mView.findViewById(R.id.mTvRenameMeeting).setOnClickListener(v -> choose(1));
        mView.findViewById(R.id.mTvDeleteMeeting).setOnClickListener(v -> choose(2));
        mView.findViewById(R.id.mTvCancel).setOnClickListener(v -> dismiss());
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Closes the menu first, then reports the code if a listener is set.
     */
    private void choose(int i) {
        dismiss();
        if (mListener != null) {
            mListener.onItemClick(i);
        }
    }

    public void show() {
        // Anchors to the activity's decor view, so callers need no view to show the menu.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_edit_meeting;
    }
}
