/*
 * Builds one shared OkHttp client and Retrofit instance from the externally supplied network
 * parameters and hands out service implementations through create. The constructor installs fixed
 * host, header and mock interceptors before the caller-registered ones, picks a proxy by the
 * release flag, and points Retrofit at the configured host with the common converter and RxJava2
 * call adapter.
 */
package com.raldavia.commom.network;

import com.raldavia.commom.network.converter.CommonConverterFactory;
import com.raldavia.commom.network.interceptor.HeaderInterceptor;
import com.raldavia.commom.network.interceptor.HostSelectionInterceptor;
import com.raldavia.commom.network.interceptor.MockHostInterceptor;
import com.raldavia.commom.network.interfaces.INetExternalParams;

import java.io.File;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit 单例模式
 */

public class DlbRest {

    /**
     * Fallback in seconds used for all three timeouts when the supplied value is 0.
     */
    private static int CONNECT_TIMEOUT   = 20;// unit second
    private static final int READ_TIMEOUT=15;
    private static DlbRest mDlbRest;
    private Retrofit mRetrofit;
    private OkHttpClient mClient;

    /**
     * Lazily creates the shared instance on first call with the configured connect timeout; later
     * calls return that same instance even if the parameters change.
     */
    public static DlbRest getInstance() {
        if (mDlbRest == null) {
            mDlbRest = new DlbRest(DlbNetWork.get().externalParams().connectTimeOut());
        }
        return mDlbRest;
    }

    public DlbRest(int connectTimeOut) {
        INetExternalParams externalParams = DlbNetWork.get().externalParams();
        OkHttpClient.Builder builder = generateDefaultOkHttpBuilder(connectTimeOut);
        HostSelectionInterceptor hostSelectionInterceptor = new HostSelectionInterceptor();
        MockHostInterceptor mockHostInterceptor = new MockHostInterceptor();
        HeaderInterceptor headerInterceptor = new HeaderInterceptor();
        // Application interceptors run in the order added, so host selection, headers and mock
        // host handling act on each request before any externally registered interceptor.
        builder.addInterceptor(hostSelectionInterceptor).addInterceptor(headerInterceptor).addInterceptor(mockHostInterceptor);

        for (Interceptor interceptor : DlbNetWork.get().interceptors())
            builder.addInterceptor(interceptor);

        for (Interceptor interceptor : DlbNetWork.get().networkInterceptors())
            builder.addNetworkInterceptor(interceptor);

        builder.proxy(getProxy(externalParams));

        mClient = builder.build();
        // validateEagerly makes create check every method of a service interface at once, so bad
        // annotations fail there rather than on the first call.
        mRetrofit = new Retrofit.Builder().baseUrl(externalParams.httpHost())
                .addConverterFactory(CommonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(mClient)
                .validateEagerly(true)
                .build();

    }

    private Proxy getProxy(INetExternalParams externalParams) {

        // Release builds bypass any proxy; otherwise null lets OkHttp fall back to its proxy
        // selector.
        if (externalParams.isRelease()) {
            return Proxy.NO_PROXY;
        }
        return null;
    }

    public <T> T create(Class<T> service) {

        return mRetrofit.create(service);
    }

    //缓存
    private static Cache getCache(){
        // A 100 MB cache (1024 * 1024 * 100 bytes) under dlb/reponse in the app's external cache
        // directory.
        File cacheFile = new File(DlbNetWork.get().mApplicationContext.getExternalCacheDir()
                .toString(),"dlb/reponse");
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 100);
        return cache;
    }

    private OkHttpClient.Builder generateDefaultOkHttpBuilder(int connectTimeOut) {

        // A value of 0 maps to 20 seconds, so 0 gives 20 s write, connect and read timeouts, while
        // 30 gives 30 s for each.
        return new OkHttpClient.Builder()
                .writeTimeout(connectTimeOut == 0 ? CONNECT_TIMEOUT : connectTimeOut, TimeUnit.SECONDS)
                .connectTimeout(connectTimeOut == 0 ? CONNECT_TIMEOUT : connectTimeOut, TimeUnit.SECONDS)
                .readTimeout(connectTimeOut == 0 ? CONNECT_TIMEOUT : connectTimeOut, TimeUnit.SECONDS);

    }


}
