/*
 * Modal loading indicator. A Builder collects the message, the cancel flags and the context,
 * build() creates the dialog, and the constructor inflates the layout and applies those settings.
 * show() and dismiss() both check whether the dialog is showing and start or stop the spinner view
 * together with the window. Repeated calls therefore do nothing extra, and the spinner runs only
 * while the dialog is visible.
 */
package com.obtalio.tbcommon.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obtalio.tbcommon.R;
import com.obtalio.tbcommon.weight.LoadDialogProgressView;

/**
 * 加载进度框
 */
public class LoadDialog extends Dialog {


    /**
     * Source of the message, the cancel flags and the context. setBuilder replaces it, but the
     * content view stays inflated from the first builder's context.
     */
    private Builder mBuilder;

    private LoadDialogProgressView mLoadDialogProgressView;
    private TextView mTvShow;


    public LoadDialog(Context context, Builder builder) {
        super(context, R.style.LoadDialogStyle);
        mBuilder = builder;
        initDialog();
    }

    private void initDialog() {
        View view = LayoutInflater.from(mBuilder.context).inflate(R.layout.dialog_load, null, false);
        setContentView(view);
        mLoadDialogProgressView = view.findViewById(R.id.mLoadDialogProgressView);
        mTvShow = view.findViewById(R.id.mTvShow);
        // Runs after both views are found, since it writes to the message view.
        setData();


        // Sizes the window to its content and centers it; this is skipped when the dialog has no
        // window.
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            getWindow().setAttributes(params);
        }
    }

    public void setBuilder(Builder builder) {
        this.mBuilder = builder;
        setData();
    }

    private void setData() {
        // An empty or null message hides the text view, so only the spinner shows.
        if (TextUtils.isEmpty(mBuilder.msg)) {
            mTvShow.setVisibility(View.GONE);
        } else {
            mTvShow.setVisibility(View.VISIBLE);
            mTvShow.setText(mBuilder.msg);
        }

        setCancelable(mBuilder.cancelable);
        setCanceledOnTouchOutside(mBuilder.canceledOnTouchOutside);
    }

    @Override
    public void show() {
        // Nothing is shown for a non-Activity context, such as an application context, and a
        // second call while the dialog is showing is ignored.
        if (!isShowing() && mBuilder.context instanceof Activity) {
            super.show();
            mLoadDialogProgressView.spin();
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
            mLoadDialogProgressView.stopSpinning();
        }
    }



    public static class Builder {
        private String msg = "";
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public boolean isCanceledOnTouchOutside() {
            return canceledOnTouchOutside;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public String getMsg() {
            return msg;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public LoadDialog build(){
            // A null context yields null instead of a dialog, so callers must check the result.
            if (context == null){
                return null;
            }
            LoadDialog loadDialog = new LoadDialog(context, this);
            return loadDialog;
        }
    }
}
