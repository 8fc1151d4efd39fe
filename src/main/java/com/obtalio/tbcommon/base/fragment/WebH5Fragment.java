/*
 * Fragment whose layout holds a progress bar. It is added into a container view of a host activity
 * through one of two static factories. One factory uses an Intent's extras as the fragment
 * arguments; the other builds them from a data string and an auto-title flag. The generated view
 * binding class binds the bar.
 */
package com.obtalio.tbcommon.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.obtalio.tbcommon.R;

public class WebH5Fragment extends BaseFragment {
    @BindView(R.id.mWebPro)
    ProgressBar mWebPro;

    public static WebH5Fragment start(FragmentActivity mActivity, int containerViewId , Intent intent) {
        WebH5Fragment fragment = new WebH5Fragment();
        // If the intent carries no extras, the fragment gets null arguments.
        fragment.setArguments(intent.getExtras());
        mActivity.getSupportFragmentManager()
                .beginTransaction()
                .add(containerViewId, fragment)
                .commitAllowingStateLoss();
        return fragment;
    }

    public static WebH5Fragment start(FragmentActivity mActivity, int containerViewId , String data, boolean isAutoTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        bundle.putBoolean("isAutoTitle", isAutoTitle);
        WebH5Fragment fragment = new WebH5Fragment();
        fragment.setArguments(bundle);
        mActivity.getSupportFragmentManager()
                .beginTransaction()
                .add(containerViewId, fragment)
                .commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.fragment_web_h5;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initData() {

    }
}
