/*
 * Adapts an app's network settings to INetExternalParams. Subclasses give the URLs, cookie,
 * timeout, debug flag and common params, and the overrides below map them onto the names the
 * network layer reads.
 */
package com.raldavia.commom.network.config;

import android.support.annotation.NonNull;

import com.raldavia.commom.network.interfaces.INetExternalParams;

import java.util.Map;

/**
 * 公司 app 的网络配置, 以 INetExternalParams 交给 DlbNetWork
 */
public abstract class NetworkConfig implements INetExternalParams {

    public abstract boolean isDebug();

    @NonNull
    public abstract String getBaseUrl();

    @NonNull
    public abstract String getSecondaryUrl();

    @NonNull
    public abstract String getCookie();

    // 单位秒
    public abstract int getTimeout();

    // 每次请求都会取一次
    public abstract Map getCommonParams();

    @Override
    public int connectTimeOut() {
        return getTimeout();
    }

    @Override
    public boolean isRelease() {
        // Release is the opposite of debug.
        return !isDebug();
    }

    @Override
    public Map getCommonBodyMap() {
        // Called again for every JSON request body, so values that change between requests stay
        // current.
        return getCommonParams();
    }

    @NonNull
    @Override
    public String mockHost() {
        return "";
    }

    @NonNull
    @Override
    public String httpHost() {
        return getBaseUrl();
    }

    @NonNull
    @Override
    public String httpSecondHost() {
        return getSecondaryUrl();
    }
}
