/*
 * Base popup that inflates and binds a subclass layout at construction, fills the width, dims the
 * host activity window while shown and restores it on dismiss. Showing registers a lifecycle
 * observer on a FragmentActivity host, and dismiss removes it. A destroy event arriving while the
 * observer is registered unbinds the views. Subclasses supply the layout id and may override the
 * animation style or turn dimming off.
 */
package com.obtalio.tbcommon.base.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obtalio.tbcommon.R;

public abstract class BasePopupWindow extends PopupWindow {
    protected Activity mActivity;
    protected View mView;
    private Unbinder mUnbinder;
    private boolean isBackgroundDark = true;
    /**
     * Reacts only to ON_DESTROY; all other lifecycle events are ignored.
     */
    private final LifecycleEventObserver mLifecycleObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_DESTROY) {
            destroy();
        }
    };

    public BasePopupWindow(Activity mActivity) {
        this.mActivity = mActivity;
        // Bindings are released when the hosting activity is destroyed while this popup is shown.
        // Runs inside the base constructor. Overrides of getLayoutId and getAnimStyle therefore
        // see subclass fields still uninitialised.
        initView();
    }

    private void initView() {
        // A layout id of zero or below throws before anything is inflated.
        if (getLayoutId() <= 0) {
            throw new RuntimeException("XML is null");
        }
        mView = mActivity.getLayoutInflater().inflate(getLayoutId(), null, false);
        setContentView(mView);
        mUnbinder = ButterKnife.bind(this,mView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mActivity.getApplicationContext(), R.color.colorTextWhite)));
        // A subclass that overrides getAnimStyle to return 0 keeps the platform's default
        // animation.
        if (getAnimStyle() > 0) {
            setAnimationStyle(getAnimStyle());
        }

        // Restores full opacity whenever the popup is dismissed.
        setOnDismissListener(() -> setBackgroundAlpha(1.0f));
    }

    @LayoutRes
    public abstract int getLayoutId();

    public int getAnimStyle() {
        return R.style.BottomPopupStyle;
    }

    private void setBackgroundAlpha(float alpha) {
        if (mActivity.getWindow() == null) return;
        // The flag is read both when showing and again on dismiss, so set it before showing.
        if (isBackgroundDark) {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            if (lp != null) {
                lp.alpha = alpha;
            }
            mActivity.getWindow().setAttributes(lp);
        }
    }

    public void setBackgroundDrak(boolean isDrak) {
        isBackgroundDark = isDrak;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        observeActivity(true);
        // Dims the activity window to half opacity; the dismiss listener puts it back to 1.0.
        setBackgroundAlpha(0.5f);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        observeActivity(true);
        setBackgroundAlpha(0.5f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        observeActivity(false);
    }

    private void observeActivity(boolean observe) {
        // Hosts that are not a FragmentActivity get no lifecycle observer, so this class never
        // unbinds their views.
        if (!(mActivity instanceof FragmentActivity)) return;
        Lifecycle lifecycle = ((FragmentActivity) mActivity).getLifecycle();
        if (observe) {
            lifecycle.addObserver(mLifecycleObserver);
        } else {
            lifecycle.removeObserver(mLifecycleObserver);
        }
    }

    private void destroy(){
        if(mUnbinder != null){
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }
}
