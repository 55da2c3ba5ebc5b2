/*
 * Process-wide singleton that holds the server host and the request token and sets up the shared
 * network client. setHost decides whether the client must be initialised again. The first call
 * always initialises it, falling back to the release host when none is given. Later calls rebuild
 * the client only when a different, non-empty host arrives. Request objects read the token when
 * they are built, so setToken has to run before they are created.
 */
package com.calmemex.cc.live.domain;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.raldavia.commom.network.DlbNetWork;
import com.raldavia.commom.network.interfaces.INetExternalParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

public class RpcManager {
    // 线上环境
    private static final String DEFAULT_HOST_RELEASE = "https://engine.example/";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile RpcManager instance;
    // DlbNetWork与融云模块无关
    private DlbNetWork dlbNetWork;
    // 根路径请求
    private String host;
    private String token;

    private RpcManager() {
    }

    /**
     * 单例获得对象
     */
    public static RpcManager getInstance() {
        if (instance == null) {
            synchronized (RpcManager.class) {
                if (instance == null) {
                    instance = new RpcManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化域名
     */
    public void setHost(String host) {
        // A null dlbNetWork marks the first call; it is assigned only after initNetwork has run.
        if (dlbNetWork == null) {
            this.host = TextUtils.isEmpty(host) ? DEFAULT_HOST_RELEASE : host;
            initNetwork(this.host);
            dlbNetWork = DlbNetWork.get();
        } else {
            // After setup, an empty host keeps the current host instead of falling back to the
            // release one, and the same host causes no rebuild.
            if (TextUtils.isEmpty(host) || host.equals(this.host)) {
                return;
            }
            initNetwork(host);
            // this.host is updated after the rebuild, so the check above always compares against
            // the host that was last built.
            this.host = host;
            dlbNetWork = DlbNetWork.get();
        }

    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 初始化DLBNetWork
     */
    private void initNetwork(final String host) {
        // The parameters capture the host passed to this call; httpHost returns it, and release
        // mode is always reported.
        INetExternalParams params = new INetExternalParams() {
            @Override
            public int connectTimeOut() {
                return 10;
            }

            @Override
            public boolean isRelease() {
                return true;
            }

            @Override
            public Map getCommonBodyMap() {
                return null;
            }

            @NonNull
            @Override
            public String mockHost() {
                return "test";
            }

            @NonNull
            @Override
            public String httpHost() {
                return host;
            }

            @NonNull
            @Override
            public String httpSecondHost() {
                return "";
            }
        };
        // The interceptor list is passed empty.
        List<Interceptor> interceptors = new ArrayList<>();

        DlbNetWork.init(
                new DlbNetWork.Builder()
                        .externalParams(params)
                        .extraHeaders(getHeaderMapEntity())
                        .interceptors(interceptors)
                        .build()
        );
    }

    /**
     * The values are computed when this runs, so netType reflects the network at the last
     * initialisation, not at each request.
     */
    private Map getHeaderMapEntity() {
        Map headerMap = new HashMap(3);
        headerMap.put("system", "android");
        headerMap.put("appVersion", AppUtils.getAppVersionName());
        headerMap.put("netType", NetworkUtils.getNetworkType() + "");
        return headerMap;
    }
}
