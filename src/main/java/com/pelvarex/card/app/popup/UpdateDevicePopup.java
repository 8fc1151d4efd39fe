/*
 * Shows the popup's layout from the bottom of the activity's decor view, using mView and mActivity
 * inherited from BasePopupWindow. Cancel only closes the popup. The ok button closes it and then
 * reports position 0 to the listener, if one is set.
 */
package com.pelvarex.card.app.popup;

import android.app.Activity;
import android.view.Gravity;

import com.pelvarex.card.app.R;
import com.obtalio.tbcommon.base.view.BasePopupWindow;

/**
 * 设备“更多”操作的底部弹窗：选择固件升级后关闭弹窗并回调，取消只关闭弹窗
 */
public class UpdateDevicePopup extends BasePopupWindow {

    public interface OnItemListener {
        /**
         * position 0：固件升级
         */
        void onItem(int position);
    }

    private OnItemListener mListener;

    public UpdateDevicePopup(Activity activity) {
        super(activity);
        mView.findViewById(R.id.popup_update_device_ok).setOnClickListener(v -> {
            // The popup is closed before the listener runs. The listener is optional: without one,
            // the ok button only closes the popup.
            dismiss();
            if (mListener != null) {
                mListener.onItem(0);
            }
        });
        mView.findViewById(R.id.popup_update_device_cancel).setOnClickListener(v -> dismiss());
    }

    public void setListener(OnItemListener listener) {
        mListener = listener;
    }

    public void show() {
        // A second call while the popup is visible does nothing, so repeated taps never place it
        // twice.
        if (isShowing()) {
            return;
        }
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_update_device;
    }
}
