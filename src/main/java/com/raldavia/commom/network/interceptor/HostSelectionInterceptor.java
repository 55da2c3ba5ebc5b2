/*
 * Re-targets every request at the current httpHost(), or at the engine.host system property when
 * it is set, keeping the part of the URL after the root this interceptor captured when it was
 * built.
 */
package com.raldavia.commom.network.interceptor;

import com.raldavia.commom.network.DlbNetWork;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * DlbRest 只建一次, 根路径是那时的 httpHost(); 这里把每个请求改发到当前的 httpHost()
 * (RpcManager.setHost 会重新 init DlbNetWork)。设了系统属性 engine.host 时改发到它。
 */
public class HostSelectionInterceptor implements Interceptor {

    // 指向别的服务器的设置, 如 -Dengine.host=http://127.0.0.1:8090/
    public static final String HOST_PROPERTY = "engine.host";

    // Retrofit 建立时的根路径, 每个请求的 URL 都以它开头
    private final String mBaseUrl = HttpUrl.get(DlbNetWork.get().externalParams().httpHost()).toString();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String host = System.getProperty(HOST_PROPERTY, DlbNetWork.get().externalParams().httpHost());
        HttpUrl target = HttpUrl.get(host).resolve(request.url().toString().substring(mBaseUrl.length()));
        return chain.proceed(request.newBuilder().url(target).build());
    }
}
