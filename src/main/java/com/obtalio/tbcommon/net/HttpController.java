/*
 * Builds one OkHttpClient per controller and hands out service providers that share it. The client
 * uses a 50 MB disk cache in the app's "http" cache folder, HTTP/1.1 only, direct connections,
 * 60-second timeouts and three interceptors. Providers are made by reflection through a public
 * constructor that takes an OkHttpClient, and one instance is cached per provider class.
 */
package com.obtalio.tbcommon.net;

import com.obtalio.tbcommon.CommonApplication;
import com.obtalio.tbcommon.net.provider.BaseServiceProvider;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class HttpController {

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes.
     */
    private static final long DISK_CACHE_SIZE = 50 * 1024 * 1024;

    private static final long OUT_TIME = 60;

    private Map<Class<?>, BaseServiceProvider<?>> providerCache;

    private OkHttpClient mOkHttpClient;

    private CommonApplication application;

    {
        // The instance initializer runs before the constructor body, so the map exists before any
        // provider is requested.
        providerCache = new HashMap<>();
    }

    public HttpController(CommonApplication baseApplication) {
        application = baseApplication;
        // Must follow the application assignment, since the cache folder comes from
        // application.getCacheDir().
        createOkHttpClient();
    }

    /**
     * 创建OkHttpClient
     */
    private void createOkHttpClient() {
        File cacheDir = new File(application.getCacheDir(), "http");
        Cache cache = new Cache(cacheDir, DISK_CACHE_SIZE);
        // NO_PROXY makes the client connect directly even when a system proxy is set;
        // ProxyInterceptor still rejects requests in that case.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(OUT_TIME, TimeUnit.SECONDS)
                .readTimeout(OUT_TIME, TimeUnit.SECONDS)
                .writeTimeout(OUT_TIME, TimeUnit.SECONDS)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .cache(cache)
                .proxy(Proxy.NO_PROXY);
        //添加拦截器
        clientBuilder.addInterceptor(new ProxyInterceptor(application));
        // Interceptors run in the order added: the proxy check runs before the token header is
        // added, and LoginHeaderInterceptor, added last, sees the response first on its way back.
        clientBuilder.addInterceptor(new CommonParamsInterceptor());
        clientBuilder.addInterceptor(new LoginHeaderInterceptor());

        mOkHttpClient = clientBuilder.build();
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseServiceProvider<?>> T getProvider(Class<T> providerClass) {
        BaseServiceProvider<?> provider = providerCache.get(providerClass);
        if (provider != null) {
            return (T) provider;
        }
        // A failed creation yields null; storing null means the next get misses again, so creation
        // is retried on later calls.
        BaseServiceProvider<?> mProvider = createProvider(providerClass);
        providerCache.put(providerClass, mProvider);
        return (T) mProvider;
    }

    @SuppressWarnings("unchecked")
    private <T extends BaseServiceProvider<?>> T createProvider(Class<T> providerClass) {
        BaseServiceProvider<?> mProvider = null;
        try {
            // Any reflection failure is printed and leaves the result null instead of throwing.
            Constructor<?> constructor = providerClass.getConstructor(OkHttpClient.class);
            mProvider = (BaseServiceProvider<?>) constructor.newInstance(mOkHttpClient);
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return (T) mProvider;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }
}
