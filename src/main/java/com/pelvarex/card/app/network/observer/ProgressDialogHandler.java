/*
 * Shows and hides a request's progress dialog when it receives SHOW_PROGRESS_DIALOG or
 * DISMISS_PROGRESS_DIALOG messages. Callers post messages instead of touching the dialog directly.
 * The no-argument Handler constructor binds to the creating thread's Looper, so the dialog work
 * runs on that thread. When the user cancels the dialog, the ProgressCancelListener is told so it
 * can stop the request.
 */
package com.pelvarex.card.app.network.observer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.dialog.RxDialog;

/**
 * 请求接口时的等待框
 */

public class ProgressDialogHandler extends Handler {
    public static final int SHOW_PROGRESS_DIALOG = 1;
    public static final int DISMISS_PROGRESS_DIALOG = 2;

    private RxDialog pd;

    private Context context;

    private ProgressCancelListener mProgressCancelListener;

    public ProgressDialogHandler(Context context, ProgressCancelListener mProgressCancelListener) {
        this.context = context;
        this.mProgressCancelListener = mProgressCancelListener;
    }

    private void initProgressDialog() {
        // A dialog is created and shown only when none exists, so repeated SHOW messages never
        // stack dialogs.
        if (pd == null) {
            pd = new RxDialog(context, R.style.progress_dialog);
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            // The back key cancels the dialog (setCancelable true) and notifies the listener;
            // touches outside it do not.
            pd.setOnCancelListener(dialogInterface -> {
                mProgressCancelListener.onCancelProgress();
            });

            if (!pd.isShowing()) {
                pd.show();
            }
        }
    }

    private void dismissProgressDialog() {
        try {
            if (pd != null&&pd.isShowing()) {
                pd.dismiss();
            }
        } catch (Exception e) {
        } finally {
            // Cleared in finally, so the next SHOW builds a fresh dialog even if dismiss threw.
            pd = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                initProgressDialog();
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissProgressDialog();
                break;
        }
    }

    public interface ProgressCancelListener {
        void onCancelProgress();
    }
}
