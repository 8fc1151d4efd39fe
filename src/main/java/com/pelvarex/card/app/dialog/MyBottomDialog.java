/*
 * A dialog that sits full width at the window's bottom and animates its content view. onStart
 * places the content below the screen and slides it up. dismiss slides it down first and closes
 * the window only when that animation ends. Both animations need a view passed through
 * setContentView(View).
 */
package com.pelvarex.card.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.pelvarex.card.app.R;

/**
 * 底部弹出的对话框：内容贴住窗口底部、占满宽度，显示时从底部滑入，关闭时滑出后再真正关闭
 */
public class MyBottomDialog extends Dialog {

    /**
     * Set only by the setContentView(View) override; content set another way leaves it null, so
     * the dialog shows and closes without animation.
     */
    private View mContentView;
    private long mInDuration = 300;
    private long mOutDuration = 300;
    /**
     * True only while the slide-out runs; it blocks a second dismiss from starting another
     * animation.
     */
    private boolean mIsDismissing;

    public MyBottomDialog(Activity activity) {
        super(activity, R.style.BaseDialogStyle);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        mContentView = view;
    }

    /**
     * 滑入动画时长（毫秒）
     */
    public void inDuration(long duration) {
        mInDuration = duration;
    }

    /**
     * 滑出动画时长（毫秒）
     */
    public void outDuration(long duration) {
        mOutDuration = duration;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (mContentView != null) {
            // 从屏幕底部外侧滑入
            mContentView.setTranslationY(getContext().getResources().getDisplayMetrics().heightPixels);
            mContentView.animate().translationY(0).setDuration(mInDuration).start();
        }
    }

    /**
     * 先滑出，动画结束后再关闭窗口；滑出过程中再次调用不重复执行
     */
    @Override
    public void dismiss() {
        if (mContentView == null || !isShowing()) {
            super.dismiss();
            return;
        }
        if (mIsDismissing) {
            return;
        }
        mIsDismissing = true;
        // Moving the view down by its own height pushes it out of the bottom-anchored window.
        mContentView.animate().translationY(mContentView.getHeight()).setDuration(mOutDuration)
                .withEndAction(() -> {
                    mIsDismissing = false;
                    // The qualified super call is needed inside the lambda; calling dismiss here
                    // would only reenter the animated override.
                    MyBottomDialog.super.dismiss();
                }).start();
    }
}
