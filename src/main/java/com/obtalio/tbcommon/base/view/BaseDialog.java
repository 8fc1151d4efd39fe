/*
 * Base dialog that inflates a subclass layout, binds it with ButterKnife, makes itself
 * non-cancelable and full width, and unbinds when the host's support fragment manager is torn
 * down. All of this setup runs inside the constructor, so the bound view exists before a subclass
 * constructor body runs. A chaining setter can switch cancelability back on.
 */
package com.obtalio.tbcommon.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obtalio.tbcommon.R;

public abstract class BaseDialog extends Dialog {
    protected Activity mActivity;
    protected View mView;
    private Unbinder mUnbinder;

    public BaseDialog(Activity mActivity) {
        this(mActivity, R.style.BaseDialogStyle);
        // Assigned only in this constructor, and only after init has finished.
        this.mActivity = mActivity;
    }

    /**
     * The layout is inflated and bound inside the constructor. Bindings are released when the
     * activity's support fragment manager is destroyed along with its fragments.
     */
    public BaseDialog(Activity mActivity, int style) {
        super(mActivity, style);
        // init calls getLayoutId during construction, before subclass fields are initialised, so
        // the override must return a constant.
        init(mActivity);
        if(mActivity instanceof FragmentActivity){
            FragmentManager manager = ((FragmentActivity) mActivity).getSupportFragmentManager();
            manager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                    super.onFragmentDestroyed(fm, f);
                    // Unbinding happens only when a fragment is destroyed while the manager itself
                    // is destroyed. The false flag limits this to fragments held directly by this
                    // manager, not nested ones.
                    if(fm.isDestroyed() && mUnbinder != null){
                        mUnbinder.unbind();
                        mUnbinder = null;
                    }
                }
            }, false);
        }
    }

    @LayoutRes
    public abstract int getLayoutId();

    private void init(Activity mActivity) {
        mView = LayoutInflater.from(mActivity).inflate(getLayoutId(), null, false);
        setContentView(mView);
        mUnbinder = ButterKnife.bind(this, mView);
        // Dialogs start non-cancelable; setCancelableOnTouchOutside(true) turns back both back-key
        // and outside-touch cancel.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        if(getWindow() != null){
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(layoutParams);
        }
    }

    public BaseDialog setCancelableOnTouchOutside(boolean cancel) {
        setCancelable(cancel);
        setCanceledOnTouchOutside(cancel);
        return this;
    }
}
