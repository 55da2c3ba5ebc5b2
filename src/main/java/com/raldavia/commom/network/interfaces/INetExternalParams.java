package com.raldavia.commom.network.interfaces;

import android.support.annotation.NonNull;

import java.util.Map;

/**
 * 网络库外部参数, 由使用方实现
 */
public interface INetExternalParams {

    // 连接、读、写超时, 单位秒; 0 用默认值
    int connectTimeOut();

    // release 不走代理, 也不用 mock host
    boolean isRelease();

    // 每个 @Body 请求体都加上的公共参数, 可为 null
    Map getCommonBodyMap();

    // 非 release 时请求改发到的 host 名, 空则不改
    @NonNull
    String mockHost();

    // 根路径, 如 https://engine.example/
    @NonNull
    String httpHost();

    @NonNull
    String httpSecondHost();
}
