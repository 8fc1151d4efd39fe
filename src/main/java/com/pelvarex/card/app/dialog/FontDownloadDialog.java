/*
 * Shows a progress dialog that cannot be cancelled, with a spinning icon, a description and an
 * index/total counter while fonts download. Each show replaces the rotation animator and dismiss
 * cancels it, which ties the spin to visibility. The close icon, whose visibility isClose
 * controls, only dismisses; unlike DeviceRefreshDialog it has no listener hook.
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

public class FontDownloadDialog extends BaseDialog {

    private ImageView mIvPro;
    private TextView mTvDesc;
    private TextView mTvTotal;
    private TextView mTvIndex;
    private LinearLayout mLinTextNum;
    private ObjectAnimator mAnimator;

    public FontDownloadDialog(Activity activity) {
        super(activity);
        if (getWindow() != null) {
            // Wraps the window to its content in both directions.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);
        }
        // Back presses and outside taps cannot close it; the close icon or a dismiss call is
        // needed.
        setCancelable(false);
        setCancelableOnTouchOutside(false);
        setCanceledOnTouchOutside(false);

        initView();
    }

    public void isClose(boolean flag) {
        mView.findViewById(R.id.mIvClose).setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    private void initView() {
        mView.findViewById(R.id.mIvClose).setOnClickListener(view -> dismiss());
        mIvPro = mView.findViewById(R.id.mIvPro);
        mTvIndex = mView.findViewById(R.id.mTvIndex);
        mTvTotal = mView.findViewById(R.id.mTvTotal);
        mTvDesc = mView.findViewById(R.id.mTvDesc);
        mLinTextNum = mView.findViewById(R.id.layoutNum);
    }

    @Override
    public void show() {
        super.show();
        // Cancels a previous spin before building a new one, so calling show twice leaves one
        // animator running.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Rotates from 0 to 360 degrees in 1500 ms, forever; the linear interpolator keeps the
        // speed even across each restart.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mIvPro, "rotation", 0f, 360f).setDuration(1500);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        mAnimator = animator;
    }

    @Override
    public void dismiss() {
        // Stops both kinds of animation on the icon; mAnimator is nulled so the next show has
        // nothing left to cancel.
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
        // These views are never made visible again in this class, so later setTotalCount calls
        // change hidden text.
        mView.findViewById(R.id.mTvIndex_).setVisibility(View.GONE);
        //缩小字体
        mTvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        //设置设备名或固件名称等
        mTvIndex.setText(text);
    }


    /**
     * Removes each ".ttf" substring before filling str_download_font2, so "NotoSans.ttf" formats
     * as "NotoSans"; name must not be null.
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
     * INVISIBLE keeps the row's space, so the text around it does not move.
     */
    public void setShowText(boolean show_text) {
        mLinTextNum.setVisibility(show_text ? View.VISIBLE : View.INVISIBLE);
    }


}
