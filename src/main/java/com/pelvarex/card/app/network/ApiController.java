package com.pelvarex.card.app.network;

import com.pelvarex.card.app.TApps;
import com.pelvarex.card.app.base.ResponseModel;
import com.obtalio.tbcommon.net.UrlConstants;
import com.obtalio.tbcommon.net.provider.BaseServiceProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * ApiService over the application's shared HttpController client, and the unwrapping of its
 * replies.
 */
public class ApiController extends BaseServiceProvider<ApiService> {

    public ApiController(OkHttpClient client) {
        super(UrlConstants.getBaseUrl(), client, ApiService.class);
    }

    public static ApiService getService() {
        return TApps.getInstance().getController().getProvider(ApiController.class).service;
    }

    /**
     * Gives data on success (a new instance of cls when the reply has none), otherwise an Error
     * carrying the server's message.
     */
    public static <T> Function<ResponseModel<T>, ObservableSource<T>> judgeData(Class<T> cls) {
        return model -> {
            if (!model.isSuccess()) {
                return Observable.error(new Error(model.getMessage()));
            }
            return Observable.just(model.getData() != null ? model.getData() : cls.newInstance());
        };
    }

    /**
     * Gives the list on success (an empty one when the reply has none), otherwise an Error
     * carrying the server's message.
     */
    public static <T> Function<ResponseModel<List<T>>, ObservableSource<List<T>>> judgeListData() {
        return model -> {
            if (!model.isSuccess()) {
                return Observable.error(new Error(model.getMessage()));
            }
            return Observable.just(model.getData() != null ? model.getData() : new ArrayList<T>());
        };
    }
}
