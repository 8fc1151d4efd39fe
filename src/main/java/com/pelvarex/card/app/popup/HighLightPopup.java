/*
 * A one-time guide popup. Continue records in SaveData that the guide was seen, closes, then runs
 * the optional listener.
 */
package com.pelvarex.card.app.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.data.SaveData;
import com.obtalio.tbcommon.base.view.BasePopupWindow;

/**
 * 首次使用引导：在底部tab栏上方提示，点击继续后记录已引导
 */
public class HighLightPopup extends BasePopupWindow {

    public interface OnContinueListener {
        void onContinue();
    }

    private OnContinueListener mOnContinueListener;

    public HighLightPopup(Activity activity) {
        super(activity);
        mView.findViewById(R.id.highlight_continue).setOnClickListener(v -> {
            // The flag is stored before closing, so it is set even when no listener is attached.
            SaveData.setGuide(true);
            dismiss();
            if (mOnContinueListener != null) {
                mOnContinueListener.onContinue();
            }
        });
    }

    public void setOnContinueListener(OnContinueListener listener) {
        mOnContinueListener = listener;
    }

    public void show(View anchor) {
        // Repeated show calls while it is up do nothing.
        if (isShowing()) {
            return;
        }
        // With bottom gravity, a y offset equal to the anchor's height lifts the popup just above
        // the anchor, e.g. 56 px up for a 56 px bar.
        showAtLocation(anchor, Gravity.BOTTOM, 0, anchor.getHeight());
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_high_light;
    }
}
