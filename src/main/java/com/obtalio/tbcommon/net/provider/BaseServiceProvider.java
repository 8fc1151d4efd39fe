package com.obtalio.tbcommon.net.provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service of one interface over the shared client. HttpController creates
 * each provider once per client.
 */
public abstract class BaseServiceProvider<S> {

    protected S service;

    public BaseServiceProvider(String baseUrl, OkHttpClient client, Class<S> serviceClass) {
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(serviceClass);
    }
}
