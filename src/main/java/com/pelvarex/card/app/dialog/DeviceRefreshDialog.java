/*
 * Shows a progress dialog that cannot be cancelled, with an endlessly spinning icon, a description
 * line and an index/total counter. show starts a fresh rotation animator each time and dismiss
 * cancels it, so the spin runs only while the dialog is visible. The close icon, shown or hidden
 * through isClose, first notifies an optional manual-close listener and then dismisses. It reuses
 * the font download layout, so its view ids match FontDownloadDialog.
 */
package com.pelvarex.card.app.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvarex.card.app.R;
import com.obtalio.tbcommon.base.view.BaseDialog;

public class DeviceRefreshDialog extends BaseDialog {

    private View.OnClickListener mManualCloseListener;

    private ImageView mIvPro;
    private ObjectAnimator mAnimator;
    private TextView mTvDesc;
    private TextView mTvTotal;
    private TextView mTvIndex;
    private LinearLayout mLinTextNum;


    public DeviceRefreshDialog(Activity activity) {
        super(activity);
        if (getWindow() != null) {
            // Sizes the window to wrap its content in both directions.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);
        }
        // Back presses and outside taps cannot close it; only the close icon or a dismiss call
        // can.
        setCancelable(false);
        setCancelableOnTouchOutside(false);
        setCanceledOnTouchOutside(false);

        initView();
    }

    public void isClose(boolean flag) {
        mView.findViewById(R.id.mIvClose).setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    private void initView() {
        // The listener runs before dismiss, so it sees the dialog still showing and can record
        // that the user stopped the refresh.
        mView.findViewById(R.id.mIvClose).setOnClickListener(v -> {
            if (mManualCloseListener != null) {
                mManualCloseListener.onClick(v);
            }
            dismiss();
        });
        mIvPro = mView.findViewById(R.id.mIvPro);
        mTvIndex = mView.findViewById(R.id.mTvIndex);
        mTvTotal = mView.findViewById(R.id.mTvTotal);
        mTvDesc = mView.findViewById(R.id.mTvDesc);
        mLinTextNum = mView.findViewById(R.id.layoutNum);
    }

    @Override
    public void show() {
        super.show();
        // Cancels any earlier animator so that a repeated show does not stack two spins on the
        // same icon.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // One full turn every 1500 ms, restarting at 0 degrees; the linear interpolator keeps the
        // speed even with no easing at the turn.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mIvPro, "rotation", 0f, 360f).setDuration(1500);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        mAnimator = animator;
        animator.start();
    }

    @Override
    public void dismiss() {
        // Clears both a view Animation and the property animator; nulling mAnimator leaves a later
        // show with nothing stale to cancel.
        if (mIvPro.getAnimation() != null) {
            mIvPro.getAnimation().cancel();
        }
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_font_download;
    }

    public void setTotalCount(int total) {
        mTvTotal.setText(String.valueOf(total));
    }

    public void setCurrentIndex(int index) {
        mTvIndex.setText(String.valueOf(index));
    }

    /**
     * 只显示传入的进度文本（设备名、固件名称等）
     */
    public void setProgress(String text) {
        //隐藏  已同步/全部 和 设备
        mTvTotal.setVisibility(View.GONE);
        // Nothing in this class makes these views visible again, so later setTotalCount calls
        // change text that stays hidden.
        mView.findViewById(R.id.mTvIndex_).setVisibility(View.GONE);
        //缩小字体
        mTvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        //设置设备名或固件名称等
        mTvIndex.setText(text);
    }


    /**
     * Strips every ".ttf" occurrence before formatting, so "Roboto.ttf" becomes "Roboto" in
     * str_download_font2; a null name throws.
     */
    public void setFontName2(String name) {
        //格式化
        mTvDesc.setText(mActivity.getString(R.string.str_download_font2, name.replace(".ttf", "")));
    }

    @Deprecated
    public void setFontName(String name) {
        //格式化
        mTvDesc.setText(mActivity.getString(R.string.str_download_font, name.replace(".ttf", "")));
    }

    public void setDescription(String text) {
        mTvDesc.setText(text);
    }


    /**
     * INVISIBLE rather than GONE keeps the counter's space, so the layout does not shift when it
     * is toggled.
     */
    public void setShowText(boolean show_text){
        mLinTextNum.setVisibility(show_text?View.VISIBLE:View.INVISIBLE);
    }


    public void setManualCloseListener(View.OnClickListener listener) {
        mManualCloseListener = listener;
    }
}
