/*
 * RxJava observer base for network calls. On a result or an error it first tells the optional
 * completion listener with its tag, then may post a toast to the main thread, then hands off to
 * the subclass. On success the subclass gets the value through onRequestComplete. On error it gets
 * onRequestComplete(null) and then onRequestError. The listener and tag should be set through
 * setRequestCompleteListener before subscribing, because the listener is read inside onNext and
 * onError.
 */
package com.obtalio.tbcommon.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.obtalio.tbcommon.base.entity.BaseEntity;
import com.obtalio.tbcommon.utils.ToastUtils;

import io.reactivex.observers.DisposableObserver;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public abstract class BaseResultObserver<T> extends DisposableObserver<T> {

    /**
     * Off by default, so the server message of a successful response is shown only when the
     * two-argument constructor enables it.
     */
    private boolean isToastTip = false;
    private boolean isShowErrorToast = true;

    private RequestCompleteListener mRequestCompleteListener;
    /**
     * Returned to the listener so it can tell which request finished.
     */
    private String mRequestTag = "";

    public BaseResultObserver() {
    }

    public BaseResultObserver(boolean isToastTip, boolean isShowErrorToast) {
        this.isToastTip = isToastTip;
        this.isShowErrorToast = isShowErrorToast;
    }

    @Override
    public void onNext(T t) {
        if (mRequestCompleteListener != null) {
            mRequestCompleteListener.onComplete(mRequestTag);
        }
        if (isToastTip) {
            // Only BaseEntity results are toasted. The message is skipped when the token is
            // invalid, when code is "424" with message "保存失败", or when the message is the
            // token-invalid re-login text. For example, code "424" with another message is still
            // shown.
            if (t instanceof BaseEntity) {
                BaseEntity baseEntity = (BaseEntity) t;
                //TOKEN无效、424保存失败时不提示
                if (!baseEntity.isTokenInvalid() && (TextUtils.isEmpty(baseEntity.code) || !baseEntity.code.equals("424") || TextUtils.isEmpty(baseEntity.message) || !baseEntity.message.equals("保存失败")) && (TextUtils.isEmpty(baseEntity.message) || !baseEntity.message.equals("TOKEN无效，请重新登录"))) {
                    showMsg(baseEntity.message);
                }
            }
        }
        onRequestComplete(t);
    }

    @Override
    public void onError(Throwable e) {
        if (mRequestCompleteListener != null) {
            mRequestCompleteListener.onComplete(mRequestTag);
        }
        String err = e.getMessage();
        // Errors whose message contains "500", such as "HTTP 500 Internal Server Error", never
        // toast; a null message still does.
        if (isShowErrorToast && (err == null || !err.contains("500"))) {
            showErrorToast(e);
        }
        // Subclasses must accept null data here, because errors also pass through
        // onRequestComplete.
        onRequestComplete(null);
        onRequestError(e);
    }

    /**
     * The first matching type wins. Both HttpException classes map to the same connection text,
     * while TokenOutTimeException and ParamsNullException show their own message.
     */
    private void showErrorToast(Throwable e) {
        if (e instanceof TokenOutTimeException) {
            showMsg(e.getMessage());
        } else if (e instanceof HttpException) {
            String msg = "无法连接到服务器";
            showMsg(msg);
        } else if (e instanceof com.jakewharton.retrofit2.adapter.rxjava2.HttpException) {
            String msg = "无法连接到服务器";
            showMsg(msg);
        } else if (e instanceof ProxyInterceptException) {
            showMsg("请关闭网络代理");
        } else if (e instanceof NetworkException) {
            showMsg("当前设备无网络");
        } else if (e instanceof SocketTimeoutException) {
            showMsg("请求超时");
        } else if (e instanceof SocketException) {
            showMsg("您的手机网络不通畅，请检查网络");
        } else if (e instanceof UnknownHostException) {
            showMsg("您的手机网络不通畅，请检查网络");
        } else if (e instanceof MalformedJsonException) {
            showMsg("数据异常，解析失败");
        } else if (e instanceof JsonSyntaxException) {
            showMsg("数据异常，解析失败");
        } else if (e instanceof ParamsNullException) {
            showMsg(e.getMessage());
        } else {
            showMsg("请求出现错误");
        }
    }

    private void showMsg(CharSequence msg) {
        // Posting to the main looper lets onNext and onError run on a background scheduler without
        // touching UI off the main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> ToastUtils.makeText(msg));
    }

    /**
     * Listener notification already happens in onNext and onError, so nothing is left to do here.
     */
    @Override
    public void onComplete() {
    }

    protected abstract void onRequestComplete(T data);

    protected void onRequestError(Throwable e) {
    }

    public void setRequestCompleteListener(RequestCompleteListener listener, String requestTag) {
        mRequestCompleteListener = listener;
        mRequestTag = requestTag;
    }

    public interface RequestCompleteListener {
        void onComplete(String requestTag);
    }

}
