/*
 * Base fragment that hands view creation, state views, dialogs, toasts and resource lookups to a
 * UIController bound in onCreate and unbound in onDestroy, and sends tagged network requests
 * through it. The lifecycle runs in order: onCreate binds the controller, creates the request map
 * and fetches the HttpController. onCreateView has the controller build the root and apply the
 * subclass layout, onViewCreated runs initPresenterData then initView, and the first onResume runs
 * initData. Pending requests sit in a map keyed by tag, so a newer request replaces an older one
 * and onDestroy can dispose of all that remain.
 */
package com.obtalio.tbcommon.base.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obtalio.tbcommon.CommonApplication;
import com.obtalio.tbcommon.base.UIController;
import com.obtalio.tbcommon.base.impl.IBaseUIView;
import com.obtalio.tbcommon.net.BaseResultObserver;
import com.obtalio.tbcommon.net.HttpController;
import com.obtalio.tbcommon.net.ParamsNullException;
import com.obtalio.tbcommon.net.provider.BaseServiceProvider;

import io.reactivex.Observable;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseFragment extends IFragment implements IBaseUIView {
    /**
     * Set after the first onResume, so initData runs once per fragment instance, even if the
     * fragment resumes again or its view is recreated.
     */
    protected boolean isLoadCompleted;

    protected HttpController mHttpController = null;

    public UIController mUIController = null;

    /**
     * Pending request observers keyed by tag. Created in onCreate and set to null in onDestroy,
     * after which nothing is tracked.
     */
    private ConcurrentHashMap<String, BaseResultObserver<?>> requestQueue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //绑定UIController
        mUIController = UIController.bind(this);
        if (requestQueue == null) {
            requestQueue = new ConcurrentHashMap<>();
        }
        if (mHttpController == null){
            // getProvider depends on this controller, so it must not be called before onCreate.
            mHttpController = CommonApplication.getInstance().getController();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The controller builds the root view first, and then the subclass layout id is applied to
        // it.
        View rootView = mUIController.init(inflater, container, savedInstanceState);
        mUIController.setMainContentLayoutId(setContentLayoutId());
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Presenter setup runs before initView, so views can be wired to an existing presenter.
        initPresenterData();
        initView(savedInstanceState);
    }

    protected void initPresenterData() {

    }


    /**
     * Searches inside the controller's root view, so it only works between onCreateView and
     * onDestroy; outside that window getRootView returns null.
     */
    public <T extends View> T findViewById(int id) {
        return getRootView().findViewById(id);
    }

    public View getRootView() {
        if (mUIController == null) {
            return null;
        }
        return mUIController.getRootView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mUIController != null) {
            mUIController.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLoadCompleted == false) {
            initData();
            isLoadCompleted = true;
        }
        if (mUIController != null) {
            mUIController.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mUIController != null) {
            mUIController.onPause();
        }
    }

    @Override
    public void onStop() {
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
    public void showLoadView(CharSequence loadHintText) {
        if (mUIController != null) {
            mUIController.showLoadView(loadHintText);
        }
    }

    @Override
    public void showErrorView() {
        if (mUIController != null) {
            mUIController.showErrorView();
        }
    }

    @Override
    public void showErrorView(CharSequence errorHintText) {
        if (mUIController != null) {
            mUIController.showErrorView(errorHintText);
        }
    }

    @Override
    public void showContentView() {
        if (mUIController != null) {
            mUIController.showContentView();
        }
    }


    @Override
    public void onReLoadData() {

    }

    @Override
    public int getColorRes(int colorId) {
        // Returns 0 instead of a color once the controller has been released.
        if (mUIController == null) {
            return 0;
        }
        return mUIController.getColorRes(colorId);
    }

    @Override
    public Drawable getDrawableRes(int drawableId) {
        if (mUIController == null) {
            return null;
        }
        return mUIController.getDrawableRes(drawableId);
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
    public void onDestroy() {
        // The controller is released before super.onDestroy, so every delegating method becomes a
        // no-op from here on. The pending requests are then disposed and the map is dropped.
        if (mUIController != null) {
            //解绑UIController
            mUIController.unBind();
            mUIController = null;
        }
        super.onDestroy();
        clearQueue();
        requestQueue = null;
    }

    public <T> void requestHttpData(String tag, Observable<T> observable, BaseResultObserver<T> observer, boolean isMainThread) {
        requestData(tag, observable, observer, isMainThread);
    }

    private <T> void requestData(String tag, Observable<T> observable, BaseResultObserver<T> observer, boolean isMainThread) {
        // A missing observer is thrown, because there is nowhere else to report it. Every other
        // invalid input goes to observer.onError, and the request is never subscribed.
        if (observer == null) {
            throw new NullPointerException("BaseResultObserver is null");
        }

        // The controller is null before onCreate and after onDestroy, so requests made in those
        // windows fail here.
        if (mUIController == null) {
            observer.onError(new ParamsNullException("BaseUIView params is null , tag = " + tag + " , current class is " + this.getClass().getSimpleName()));
            return;
        }

        if (TextUtils.isEmpty(tag)) {
            observer.onError(new ParamsNullException("tag params is null , current class is " + this.getClass().getSimpleName()));
            return;
        }

        if (observable == null) {
            observer.onError(new ParamsNullException("observable params is null , tag = " + tag + " , current class is " + this.getClass().getSimpleName()));
            return;
        }
        if (requestQueue != null) {
            // a pending request with the same tag is cancelled and replaced
            if (requestQueue.containsKey(tag)) {
                BaseResultObserver<?> _observer = requestQueue.get(tag);
                if (_observer != null) {
                    if (!_observer.isDisposed()) {
                        _observer.dispose();
                    }
                    requestQueue.remove(tag);
                }
            }
            requestQueue.put(tag, observer);
        }
        // When the observer reports completion, its tag is removed from the map. Example: two
        // calls with tag "list" in a row dispose the first observer and keep only the second until
        // it completes.
        observer.setRequestCompleteListener((_tag) -> {
            removeQueue(_tag);
        }, tag);

        // The controller picks the scheduler transformer. Requests made through requestHttpData
        // take the branch chosen by their isMainThread flag.
        if (isMainThread) {
            observable.compose(mUIController.observableToMain()).subscribe(observer);
        } else {
            observable.compose(mUIController.defaultObservable()).subscribe(observer);
        }
    }

    //获取数据提供类
    public <T extends BaseServiceProvider<?>> T getProvider(Class<T> providerClass) {
        return mHttpController.getProvider(providerClass);
    }

    protected void removeQueue(String tag) {
        if (requestQueue == null) return;
        // Empty or unknown tags are ignored.
        if (!TextUtils.isEmpty(tag) && requestQueue.containsKey(tag)) {
            requestQueue.remove(tag);
        }
    }

    protected void clearQueue() {
        if (requestQueue == null) return;
        // Each pending observer is disposed before the map is emptied, so its subscription is
        // cancelled rather than just forgotten.
        Iterator<String> iterator = requestQueue.keySet().iterator();
        while (iterator.hasNext()) {
            String tag = iterator.next();
            BaseResultObserver<?> observer = requestQueue.get(tag);
            if (observer != null) {
                if (!observer.isDisposed()) {
                    observer.dispose();
                }
            }
        }
        requestQueue.clear();
    }
}
