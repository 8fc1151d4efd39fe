/*
 * RxJava Observer that connects a request to the progress dialog and an ObserverOnNextListener.
 * onSubscribe stores the Disposable and posts SHOW. onNext forwards each value, and onComplete or
 * onError posts DISMISS. The listener always receives errors as java.lang.Error: an Error passes
 * through unchanged, network exceptions become one fixed message, and every other exception
 * becomes another. Cancelling the dialog disposes the subscription, and dispose() lets the owner
 * end it early.
 */
package com.pelvarex.card.app.network.observer;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.pelvarex.card.app.listener.ObserverOnNextListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

/**
 * 观察者
 */

public class ProgressObserver<T> implements Observer<T>, ProgressDialogHandler.ProgressCancelListener {
    private Disposable d;

    private ObserverOnNextListener<T> listener;
    private ProgressDialogHandler mProgressDialogHandler;

    public ProgressObserver(Context context, ObserverOnNextListener<T> listener) {
        this.listener = listener;
        // A null context means no dialog, so every show and dismiss call does nothing.
        mProgressDialogHandler = context == null ? null : new ProgressDialogHandler(context, this);
    }

    private void showProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG).sendToTarget();
            // Dropping the handler after one DISMISS makes later dismiss or show calls do nothing,
            // so dispose() after onComplete posts no second message.
            mProgressDialogHandler = null;
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.d = d;
        showProgressDialog();
    }

    @Override
    public void onNext(T t) {
        listener.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        // Parse errors are only logged here. JsonSyntaxException is a RuntimeException, so it
        // still falls through to the final "服务器错误" branch.
        if (e instanceof JsonSyntaxException) {
            Log.e("解析数据异常", e.getMessage());
        }
        if (e instanceof Error) {
            listener.onError(e);
        } else if (e instanceof ConnectException
                || e instanceof TimeoutException
                || e instanceof SocketException
                || e instanceof SocketTimeoutException) {
            // SocketTimeoutException does not extend SocketException, which is why it is listed
            // separately.
            listener.onError(new Error("网络错误"));
        } else {//其他异常
            listener.onError(new Error("服务器错误"));
        }
    }

    @Override
    public void onComplete() {
        dismissProgressDialog();
    }


    public boolean isDisposed() {
        // Reports disposed before onSubscribe has run, so dispose() then only dismisses the
        // dialog.
        return d == null || d.isDisposed();
    }

    public void dispose() {
        if (!isDisposed()) {
            d.dispose();
        }
        dismissProgressDialog();
    }

    @Override
    public void onCancelProgress() {
        // Called from the dialog's cancel callback, and the dialog exists only after onSubscribe
        // has set d.
        if (!d.isDisposed()) {
            d.dispose();
        }
    }
}
