/*
 * Per-page helper that a BaseActivity or BaseFragment binds to. It builds a root view holding
 * three ViewStubs, for loading, error and main content, and switches which one is visible. Each
 * stub is inflated lazily on first use, so init must run before any show call, and
 * setMainContentLayoutId also binds ButterKnife to the owning page. Tapping the error text shows
 * the loading pane and asks the owner to reload its data. It also reuses a single loading dialog
 * and picks an Rx transformer from the owner; unBind dismisses the dialog and drops the stub, view
 * and page references.
 */
package com.obtalio.tbcommon.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obtalio.tbcommon.CommonApplication;
import com.obtalio.tbcommon.R;
import com.obtalio.tbcommon.base.activity.BaseActivity;
import com.obtalio.tbcommon.base.fragment.BaseFragment;
import com.obtalio.tbcommon.dialog.LoadDialog;
import com.obtalio.tbcommon.net.HttpController;
import com.obtalio.tbcommon.utils.ToastUtils;
import com.obtalio.tbcommon.weight.LoadDialogProgressView;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Description        页面UI管理类
 */
public class UIController {
    // 用户绑定的BaseActivity页面
    private BaseActivity mActivity = null;
    // 用户绑定的BaseFragment页面
    private BaseFragment mFragment = null;
    // 上下文
    private Context mContext = null;
    // 根视图
    private View mRootView = null;
    // 绑定
    private Unbinder mUnbinder = null;

    /**
     * Exactly one of mActivity and mFragment is set, depending on the overload used; later methods
     * check mActivity first, then mFragment.
     */
    public static UIController bind(BaseActivity activity) {
        return new UIController(activity);
    }

    public static UIController bind(BaseFragment fragment) {
        return new UIController(fragment);
    }

    private UIController(BaseActivity activity) {
        if (activity == null) {
            throw new NullPointerException("bind Activity is Null");
        }
        mActivity = activity;
        mContext = activity;
    }

    private UIController(BaseFragment fragment) {
        if (fragment == null) {
            throw new NullPointerException("bind Activity is Null");
        }
        mFragment = fragment;
        // getContext is null while the fragment is not attached, so a fragment must be bound after
        // attachment or inflation and resources will fail.
        mContext = fragment.getContext();
    }

    /********
     * 外部调用的数据初始化方法
     *******/
    public void initData() {
    }

    /**
     * The dialog is dismissed first, while it still exists, and the ButterKnife bindings are
     * released before the references are cleared; afterwards a call that inflates a stub or uses
     * mContext hits null.
     */
    public void unBind() {
        dismissLoadDialog();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        mLoadView = null;
        mErrorView = null;
        mMainContentView = null;
        mLoadViewStub = null;
        mErrorViewStub = null;
        mMainContentViewStub = null;
        mRootView = null;
        mContext = null;
        mActivity = null;
        mFragment = null;
    }

    /******* View切换 *******/
    public View init() {
        // Inflated without a parent, so the root layout params of layout_base_view are not
        // applied; the caller attaches the returned view.
        View mRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_base_view, null, false);
        this.mRootView = mRootView;
        mLoadViewStub = mRootView.findViewById(R.id.mLoadViewStub);
        mErrorViewStub = mRootView.findViewById(R.id.mErrorViewStub);
        mMainContentViewStub = mRootView.findViewById(R.id.mMainContentViewStub);
        return mRootView;
    }

    public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container only supplies layout params; attachToRoot is false because the fragment
        // adds the returned view itself.
        View mRootView = inflater.inflate(R.layout.layout_base_view, container, false);
        this.mRootView = mRootView;
        mLoadViewStub = mRootView.findViewById(R.id.mLoadViewStub);
        mErrorViewStub = mRootView.findViewById(R.id.mErrorViewStub);
        mMainContentViewStub = mRootView.findViewById(R.id.mMainContentViewStub);
        return mRootView;
    }

    public View getRootView() {
        return mRootView;
    }

    private View mLoadView = null;
    private ViewStub mLoadViewStub = null;
    private TextView mTvLoadMsg;
    private LoadDialogProgressView mLoadDialogProgressView;
    private View mErrorView = null;
    private ViewStub mErrorViewStub = null;
    private TextView mTvErrorText = null;
    private View mMainContentView = null;
    private ViewStub mMainContentViewStub = null;

    /* 主视图 */
    public void setMainContentLayoutId(int layoutResId) {
        // Only the first call inflates, since a ViewStub can inflate once; later calls with
        // another id just show the existing content.
        if (mMainContentView == null) {
            mMainContentViewStub.setLayoutResource(layoutResId);
            mMainContentView = mMainContentViewStub.inflate();
            // ButterKnife binds against the content view only, so injected views must be in the
            // content layout, not in the load or error layouts.
            if (mActivity != null)
                mUnbinder = ButterKnife.bind(mActivity, mMainContentView);
            else if (mFragment != null)
                mUnbinder = ButterKnife.bind(mFragment, mMainContentView);
        }
        showContentView();
    }

    public void showLoadView() {
        showLoadView(null);
    }

    public void showLoadView(CharSequence err) {
        // The other two panes are hidden first, so at most one pane is visible afterwards.
        if (mErrorView != null && mErrorView.getVisibility() == View.VISIBLE) {
            mErrorView.setVisibility(View.GONE);
        }
        if (mMainContentView != null && mMainContentView.getVisibility() == View.VISIBLE) {
            mMainContentView.setVisibility(View.GONE);
        }
        if (mLoadView == null) {
            mLoadView = mLoadViewStub.inflate();
            mLoadDialogProgressView = mLoadView.findViewById(R.id.mLoadDialogProgressView);
            mTvLoadMsg = mLoadView.findViewById(R.id.mTvLoadMsg);
            // Inflated hidden so the visibility check below treats it as newly shown and starts
            // the spinner.
            mLoadView.setVisibility(View.GONE);
        }
        // When the load view is already visible nothing changes, so a new message is not applied;
        // a null or empty message keeps the previous text.
        if (mLoadView != null && mLoadView.getVisibility() != View.VISIBLE) {
            mLoadView.setVisibility(View.VISIBLE);
            mLoadDialogProgressView.spin();
            if (!TextUtils.isEmpty(err)) {
                mTvLoadMsg.setText(err);
            }
        }
    }

    public void showContentView() {
        if (mErrorView != null && mErrorView.getVisibility() == View.VISIBLE) {
            mErrorView.setVisibility(View.GONE);
        }
        // The spinner is stopped only when the load view was visible, matching where showLoadView
        // starts it.
        if (mLoadView != null && mLoadView.getVisibility() == View.VISIBLE) {
            mLoadView.setVisibility(View.GONE);
            mLoadDialogProgressView.stopSpinning();
        }
        // The content pane stays hidden until setMainContentLayoutId has inflated it, so calling
        // this early can leave every pane hidden.
        if (mMainContentView != null && mMainContentView.getVisibility() != View.VISIBLE) {
            mMainContentView.setVisibility(View.VISIBLE);
        }
    }

    public void showErrorView() {
        showErrorView(null);
    }

    public void showErrorView(CharSequence err) {
        if (mLoadView != null && mLoadView.getVisibility() == View.VISIBLE) {
            mLoadView.setVisibility(View.GONE);
            mLoadDialogProgressView.stopSpinning();
        }
        if (mMainContentView != null && mMainContentView.getVisibility() == View.VISIBLE) {
            mMainContentView.setVisibility(View.GONE);
        }
        if (mErrorView == null) {
            mErrorView = mErrorViewStub.inflate();
            mTvErrorText = mErrorView.findViewById(R.id.mTvErrorText);
            // The listener is attached once, at first inflation; each tap goes through onReLoad.
            mTvErrorText.setOnClickListener(v -> {
                onReLoad();
            });
        }
        if (mErrorView != null && mErrorView.getVisibility() != View.VISIBLE) {
            mErrorView.setVisibility(View.VISIBLE);
        }
        // Unlike the load view, the text is updated even when the error view was already visible.
        if (!TextUtils.isEmpty(err)) {
            mTvErrorText.setText(err);
        }
    }

    /**
     * The loading pane is shown before the owner is told to reload, so the owner only needs to
     * call showContentView or showErrorView when it is done.
     */
    private void onReLoad() {
        showLoadView();
        if (mActivity != null)
            mActivity.onReLoadData();
        else if (mFragment != null)
            mFragment.onReLoadData();
    }

    /**
     * Needs mContext, which is null after unBind or for a fragment bound before attachment.
     */
    public int getColorRes(int resId) {
        return ContextCompat.getColor(mContext, resId);
    }

    public Drawable getDrawableRes(int resId) {
        return ContextCompat.getDrawable(mContext, resId);
    }

    public View getMainContentView() {
        return mMainContentView;
    }

    /******* Dialog  *******/
    private LoadDialog mLoadDialog = null;

    public void showLoadDialog() {
        showLoadDialog("");
    }

    public void showLoadDialog(String msg) {
        // Defaults to a dialog that both the back key and a touch outside can cancel.
        showLoadDialog(msg, true);
    }

    public void showLoadDialog(boolean b) {
        showLoadDialog("", b);
    }

    public void showLoadDialog(String msg, boolean b) {
        LoadDialog.Builder builder = new LoadDialog.Builder(mContext)
                .setMsg(msg)
                .setCancelable(b)
                .setCanceledOnTouchOutside(b);
        showLoadDialog(builder);
    }

    /********
     * 加载框消失回调
     ********/
    public void onLoadDialogDismiss() {

    }

    /**
     * One dialog instance is reused: the first builder creates it and wires the dismiss hook, and
     * a later builder is applied only while the dialog is hidden, so a call made while it shows
     * keeps the current message and flags.
     */
    public void showLoadDialog(final LoadDialog.Builder builder) {
        if (mLoadDialog == null) {
            mLoadDialog = builder.build();
            mLoadDialog.setOnDismissListener(dialog -> onLoadDialogDismiss());
            mLoadDialog.show();
        } else {
            if (!mLoadDialog.isShowing()) {
                mLoadDialog.setBuilder(builder);
                mLoadDialog.show();
            }
        }
    }

    /******* RxJava 线程调度 *******/
    public <T> ObservableTransformer<T, T> observableToMain() {
        // Delegates to the owner's transformer and falls back to defaultObservable only when
        // neither owner is set, as after unBind.
        if (mActivity != null) {
            return mActivity.observableToMain();
        } else if (mFragment != null) {
            return mFragment.observableToMain();
        }
        return defaultObservable();
    }

    /********
     * 默认线程调度：io线程订阅，主线程观察
     ********/
    public <T> ObservableTransformer<T, T> defaultObservable() {
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /******* Dialog  *******/
    public void dismissLoadDialog() {
        // The instance is kept after dismissing, so the next showLoadDialog reuses it.
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }
    }

    /******* Toast  *******/
    public void showToast(CharSequence msg) {
        ToastUtils.makeText(msg);
    }

    /******* Context  *******/
    public Context getContext() {
        return mContext;
    }

    public HttpController getHttpController() {
        // Read through the application each time, so it is null until CommonApplication.onCreate
        // has run.
        return CommonApplication.getInstance().getController();
    }

    /******* DefaultMethods  *******/
    public void onResume() {

    }

    public void onPause() {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    /**
     * For a fragment the host activity is finished; nothing happens when the fragment is detached
     * or after unBind.
     */
    public void finish() {
        if (mActivity != null) {
            mActivity.finish();
        } else if (mFragment != null && mFragment.getActivity() != null) {
            mFragment.getActivity().finish();
        }
    }
}
