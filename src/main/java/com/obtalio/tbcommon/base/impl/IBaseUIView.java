/*
 * Contract for screens whose layout, data loading, state views, dialogs, toasts and resource
 * lookups are driven by a base class. BaseFragment implements it by delegating to its
 * UIController.
 */
package com.obtalio.tbcommon.base.impl;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

public interface IBaseUIView {

    int setContentLayoutId();

    /**
     * BaseFragment calls this once, on the first onResume.
     */
    void initData();

    void initView(@Nullable Bundle savedInstanceState);

    View getRootView();

    void onReLoadData();

    void showLoadView();

    void showLoadView(CharSequence loadHintText);

    void showLoadDialog();

    void showErrorView();

    void showErrorView(CharSequence errorHintText);

    void showContentView();

    void showToast(CharSequence text);

    int getColorRes(@ColorRes int colorId);

    Drawable getDrawableRes(@DrawableRes int drawableId);

    void dismissLoadDialog();
}
