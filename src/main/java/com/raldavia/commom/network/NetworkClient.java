/*
 * Wraps a NetworkConfig and a header map into a DlbNetWork and installs it globally. Build the
 * client, then call init before making requests.
 */
package com.raldavia.commom.network;

import com.raldavia.commom.network.config.NetworkConfig;

import java.util.Map;

/**
 * 公司 app 的网络初始化: 用 NetworkConfig 和额外请求头设置 DlbNetWork, 之后经 DlbRest 请求
 */
public class NetworkClient {

    private final DlbNetWork mDlbNetWork;

    private NetworkClient(DlbNetWork dlbNetWork) {
        mDlbNetWork = dlbNetWork;
    }

    public static void init(NetworkClient client) {
        // Replaces any configuration installed earlier.
        DlbNetWork.init(client.mDlbNetWork);
    }

    public static class Builder {

        private NetworkConfig mConfig;
        private Map mParams;

        public Builder setConfig(NetworkConfig config) {
            mConfig = config;
            return this;
        }

        // 额外请求头, 可为 null
        public Builder setParams(Map params) {
            mParams = params;
            return this;
        }

        public NetworkClient build() {
            // The config becomes the external params that supply common body fields, and the
            // params map becomes the extra headers. Without setConfig, the external params stay
            // null.
            return new NetworkClient(new DlbNetWork.Builder()
                    .externalParams(mConfig)
                    .extraHeaders(mParams)
                    .build());
        }
    }
}
