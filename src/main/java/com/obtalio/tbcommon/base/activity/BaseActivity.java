/*
 * Connects each screen to a UIController and manages its network requests. onCreate binds the
 * controller, sets its root as the content view and hands it the subclass's layout id, registers
 * on EventBus, and prepares the request map and HTTP controller, then calls initView and initData.
 * Lifecycle callbacks and display methods forward to the controller while it exists.
 * requestHttpData tracks each running RxJava request by tag in requestQueue; onDestroy unbinds the
 * controller, unregisters from EventBus and disposes every queued request.
 */
package com.obtalio.tbcommon.base.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obtalio.tbcommon.CommonApplication;
import com.obtalio.tbcommon.base.UIController;
import com.obtalio.tbcommon.base.impl.IBaseUIView;
import com.obtalio.tbcommon.event.LanguageChangeEvent;
import com.obtalio.tbcommon.event.UserLoginStatusChange;
import com.obtalio.tbcommon.net.BaseResultObserver;
import com.obtalio.tbcommon.net.HttpController;
import com.obtalio.tbcommon.net.ParamsNullException;
import com.obtalio.tbcommon.net.provider.BaseServiceProvider;
import com.obtalio.tbcommon.utils.LanguageUtils;

import io.reactivex.Observable;

import java.util.concurrent.ConcurrentHashMap;

import me.jessyan.autosize.AutoSizeCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends IActivity implements IBaseUIView {
    /**
     * Null before onCreate and after onDestroy; every forwarding method checks it first.
     */
    public UIController mUIController = null;

    /**
     * When true (the default), a logout event finishes this activity. setBindUserLogin(false)
     * keeps the activity open.
     */
    private boolean isBindUserLogin = true;

    protected HttpController mHttpController = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the controller must exist before its init() root becomes the content view
        // and before the subclass layout id is handed to it. Both happen before initView.
        mUIController = UIController.bind(this);
        setContentView(mUIController.init());
        mUIController.setMainContentLayoutId(setContentLayoutId());

        // Guarded so a second registration is never attempted.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (requestQueue == null) {
            requestQueue = new ConcurrentHashMap<>();
        }

        if (mHttpController == null) {
            // Taken from the application only if not already set; getProvider relies on it.
            mHttpController = CommonApplication.getInstance().getController();
        }

        // Runs last, once the content view, event registration, request map and HTTP controller
        // are all in place; initView precedes initData.
        initView(savedInstanceState);
        initData();
    }

    @Override
    public View getRootView() {
        if (mUIController == null) {
            return null;
        }
        return mUIController.getRootView();
    }

    @Override
    public Resources getResources() {
        // Reapplies AutoSize's global density conversion each time resources are fetched.
        final Resources resources = super.getResources();
        if (resources != null) {
            AutoSizeCompat.autoConvertDensityOfGlobal(resources);
        }
        return resources;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mUIController != null) {
            mUIController.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mUIController != null) {
            mUIController.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mUIController != null) {
            mUIController.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mUIController != null) {
            mUIController.onStop();
        }
    }

    @Override
    public void showToast(CharSequence text) {
        if (mUIController != null) {
            mUIController.showToast(text);
        }
    }

    @Override
    public void showLoadView() {
        if (mUIController != null) {
            mUIController.showLoadView();
        }
    }

    @Override
    public void showLoadView(CharSequence text) {
        if (mUIController != null) {
            mUIController.showLoadView(text);
        }
    }

    @Override
    public void showErrorView() {
        if (mUIController != null) {
            mUIController.showErrorView();
        }
    }

    @Override
    public void showErrorView(CharSequence text) {
        if (mUIController != null) {
            mUIController.showErrorView(text);
        }
    }

    @Override
    public void showContentView() {
        if (mUIController != null) {
            mUIController.showContentView();
        }
    }

    @Override
    public int getColorRes(int colorId) {
        if (mUIController == null) {
            // Returns 0 as the color when there is no controller.
            return 0;
        }
        return mUIController.getColorRes(colorId);
    }

    @Override
    public Drawable getDrawableRes(int resId) {
        if (mUIController == null) {
            return null;
        }

        return mUIController.getDrawableRes(resId);
    }

    @Override
    public void showLoadDialog() {
        if (mUIController != null) {
            mUIController.showLoadDialog();
        }
    }

    @Override
    public void dismissLoadDialog() {
        if (mUIController != null) {
            mUIController.dismissLoadDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // The controller is released before super.onDestroy. After this, forwarding calls do
        // nothing and requestData reports a ParamsNullException.
        if (mUIController != null) {
            mUIController.unBind();
            mUIController = null;
        }
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Disposes every pending request, then drops the map. removeQueue and requestData skip the
        // queue work while it is null.
        clearQueue();
        requestQueue = null;
    }

    public void setBindUserLogin(boolean bindUserLogin) {
        isBindUserLogin = bindUserLogin;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginChange(UserLoginStatusChange userLogin) {
        // A login event runs the onUserLogin hook. A logout finishes the activity only when
        // isBindUserLogin is true.
        if (userLogin.isLogin()) {
            onUserLogin();
        } else if (isBindUserLogin) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageChange(LanguageChangeEvent languageChangeEvent) {
        // Updates the locale on the application context, then recreates the activity so resources
        // reload in the new language.
        LanguageUtils.updateLocale(getApplicationContext());
        recreate();
    }

    /**
     * Runs the request on the main thread.
     * @param key tag
     * @param observable params
     * @param notNull BaseResultObserver
     * @param <T> Generics
     */
    @Deprecated
    public <T> void requestHttpData(String key, Observable<T> observable, BaseResultObserver<T> notNull) {
        // Always asks for main-thread delivery (inMain = true).
        requestHttpData(key, observable, notNull, true);
    }

    public <T> void requestHttpData(String key, Observable<T> observable, BaseResultObserver<T> notNull, boolean inMain) {
        requestData(key, observable, notNull, inMain);
    }

    private <T> void requestData(String key, Observable<T> observable, BaseResultObserver<T> notNull, boolean inMain) {
        // A null observer throws, since there is nowhere to report the error. The other bad inputs
        // are reported through notNull.onError, and nothing is subscribed.
        if (notNull == null) {
            throw new NullPointerException("BaseResultObserver is null");
        }

        if (mUIController == null) {
            notNull.onError(new ParamsNullException("BaseUIView params is null , tag = " + key + " ," +
                    " current class is " + this.getClass().getSimpleName()));
            return;
        }

        if (TextUtils.isEmpty(key)) {
            notNull.onError(new ParamsNullException("tag params is null , current class is " + this.getClass().getSimpleName()));
            return;
        }

        if (observable == null) {
            notNull.onError(new ParamsNullException("observable params is null , tag = " + key + " ," +
                    " current class is " + this.getClass().getSimpleName()));
            return;
        }

        if (requestQueue != null) {
            // cancel a still running request with the same tag
            if (requestQueue.containsKey(key)) {
                // Example: starting tag "list" while an earlier "list" is still running disposes
                // the old observer and removes it, then stores the new one. Only the latest
                // request per tag delivers results.
                BaseResultObserver reqeusting = requestQueue.get(key);
                if (reqeusting != null) {
                    if (!reqeusting.isDisposed()) {
                        reqeusting.dispose();
                    }
                    requestQueue.remove(key);
                }
            }
            requestQueue.put(key, notNull);
        }
        // Gives removeQueue and the tag to the observer as its completion callback, so a finished
        // request can drop its own entry.
        notNull.setRequestCompleteListener(this::removeQueue, key);
        // inMain selects the controller's observableToMain transformer; otherwise its
        // defaultObservable transformer is used.
        if (inMain) {
            observable.compose(mUIController.observableToMain()).subscribe(notNull);
        } else {
            observable.compose(mUIController.defaultObservable()).subscribe(notNull);
        }
    }

    /**
     * Returns the service provider of the given class.
     * @param clazz provider class
     * @param <T> Generics
     * @return provider instance
     */
    @Deprecated
    public <T extends BaseServiceProvider<?>> T getProvider(Class<T> clazz) {
        return mHttpController.getProvider(clazz);
    }

    /**
     * Running requests by tag
     */
    @SuppressWarnings("all")
    private ConcurrentHashMap<String, BaseResultObserver<?>> requestQueue;

    @Deprecated
    protected void removeQueue(String key) {
        if (requestQueue == null) {
            return;
        }
        // Empty or unknown keys are ignored.
        if (!TextUtils.isEmpty(key) && requestQueue.containsKey(key)) {
            requestQueue.remove(key);
        }
    }

    /**
     * Disposes all running requests and empties the queue.
     */
    @Deprecated
    @SuppressWarnings("all")
    protected void clearQueue() {
        if (requestQueue == null) {
            return;
        }

        // ConcurrentHashMap iteration is weakly consistent, so entries removed concurrently by
        // completion callbacks do not throw ConcurrentModificationException.
        for (String key : requestQueue.keySet()) {
            BaseResultObserver observer = requestQueue.get(key);
            if (observer != null && !observer.isDisposed()) {
                observer.dispose();
            }
        }
        requestQueue.clear();
    }

    /**
     * Empty hook that subclasses override to react to login.
     */
    public void onUserLogin() {

    }

    @Override
    public void onReLoadData() {

    }

    public UIController getUIController() {
        return mUIController;
    }
}
