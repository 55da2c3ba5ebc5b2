/*
 * OkHttp interceptor that copies DlbNetWork's extra headers onto each outgoing request.
 */
package com.raldavia.commom.network.interceptor;

import com.raldavia.commom.network.DlbNetWork;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给每个请求加上 DlbNetWork 当前配置的额外请求头
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // Reads the current configuration on every request, so DlbNetWork.init must run before the
        // first call.
        for (Object o : DlbNetWork.get().extraHeaders().entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            // header replaces any header of the same name already on the request. A null value is
            // sent as the text "null".
            builder.header(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        return chain.proceed(builder.build());
    }
}
