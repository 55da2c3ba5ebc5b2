/*
 * Holds the network settings in one global instance: external params, extra headers and
 * interceptor lists. A Builder assembles an instance and init publishes it. Request-time code such
 * as HeaderInterceptor and CommonConverterFactory reads it through get each time, so a later init
 * applies to the requests that follow.
 */
package com.raldavia.commom.network;

import android.content.Context;

import com.raldavia.commom.network.interfaces.INetExternalParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

/**
 * 网络库配置: 外部参数、额外请求头和拦截器。init 换掉当前配置, 拦截器每次请求都读 get()
 */
public class DlbNetWork {

    /**
     * volatile, so a value set by init on one thread is seen by requests on others. It stays null
     * until init runs, so init must come before the first request.
     */
    private static volatile DlbNetWork sDlbNetWork;

    // 应用上下文, 缓存目录用
    public Context mApplicationContext;
    private INetExternalParams mExternalParams;
    /**
     * Starts empty, so HeaderInterceptor adds nothing when no headers are given.
     */
    private Map mExtraHeaders = new HashMap();
    private List<Interceptor> mInterceptors = new ArrayList<>();
    /**
     * No Builder method sets this list; callers add to the list that networkInterceptors returns.
     */
    private final List<Interceptor> mNetworkInterceptors = new ArrayList<>();

    public static void init(DlbNetWork dlbNetWork) {
        sDlbNetWork = dlbNetWork;
    }

    public static DlbNetWork get() {
        return sDlbNetWork;
    }

    public INetExternalParams externalParams() {
        return mExternalParams;
    }

    public Map extraHeaders() {
        // The accessors return the stored collections themselves, so changes made through them
        // show up on later requests.
        return mExtraHeaders;
    }

    public List<Interceptor> interceptors() {
        return mInterceptors;
    }

    public List<Interceptor> networkInterceptors() {
        return mNetworkInterceptors;
    }

    public static class Builder {

        private final DlbNetWork mDlbNetWork = new DlbNetWork();

        public Builder externalParams(INetExternalParams externalParams) {
            mDlbNetWork.mExternalParams = externalParams;
            return this;
        }

        // null 表示没有额外请求头
        public Builder extraHeaders(Map extraHeaders) {
            if (extraHeaders != null) {
                // Given null, the empty default map stays.
                mDlbNetWork.mExtraHeaders = extraHeaders;
            }
            return this;
        }

        public Builder interceptors(List<Interceptor> interceptors) {
            // Replaces the default list, with null as well.
            mDlbNetWork.mInterceptors = interceptors;
            return this;
        }

        public DlbNetWork build() {
            return mDlbNetWork;
        }
    }
}
