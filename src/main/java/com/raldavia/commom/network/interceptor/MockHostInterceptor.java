/*
 * Outside release builds, swaps only the host name of each request for mockHost(); scheme, port,
 * path and query stay. In release, or when mockHost() is empty, the request passes through
 * untouched.
 */
package com.raldavia.commom.network.interceptor;

import android.text.TextUtils;

import com.raldavia.commom.network.DlbNetWork;
import com.raldavia.commom.network.interfaces.INetExternalParams;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 非 release 且 mockHost() 不为空时, 请求改发到 mockHost() 这个 host; release 不处理
 */
public class MockHostInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        INetExternalParams params = DlbNetWork.get().externalParams();
        if (params.isRelease() || TextUtils.isEmpty(params.mockHost())) {
            return chain.proceed(request);
        }
        // host() takes a bare host name, so a mockHost() that carries a scheme or port is rejected
        // here.
        return chain.proceed(request.newBuilder()
                .url(request.url().newBuilder().host(params.mockHost()).build())
                .build());
    }
}
