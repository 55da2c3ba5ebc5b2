/*
 * Sets up process-wide state when the app starts: it publishes itself through a static field,
 * registers a network configuration with NetworkClient and then initialises the utilcode library.
 * The configuration fixes the base URL and timeout, and supplies common request parameters through
 * buildCommonParams, which pairs the app version with the current user's token.
 */
package com.valvavan.companyPlan;

import android.app.Application;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.valvavan.companyPlan.manager.UserManager;
import com.raldavia.commom.network.NetworkClient;
import com.raldavia.commom.network.config.NetworkConfig;

import java.util.HashMap;
import java.util.Map;

public class MyBaseApplication extends Application {

    //单例(全局 Application Context)
    public static MyBaseApplication instance;

    //启动时的 OnCreate
    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything reading instance after this point gets this object; until
        // onCreate runs the static field is null.
        instance = this;
        initNetwork();

        //utilcode
        Utils.init(this);
    }


    //初始化网络配置
    private void initNetwork() {

        NetworkConfig config = new NetworkConfig() {

            @Override
            public boolean isDebug() {
                return false;
            }

            @NonNull
            @Override
            public String getBaseUrl() {
                return "https://engine.example/";
            }

            @NonNull
            @Override
            public String getSecondaryUrl() {
                return null;
            }

            @NonNull
            @Override
            public String getCookie() {
                return "";
            }

            @Override
            public int getTimeout() {
                return 15;
            }

            @Override
            public Map getCommonParams() {
                // The map is rebuilt on every call, so the token is read from UserManager at that
                // moment rather than at startup.
                return buildCommonParams();
            }

        };

        //初始化网络
        NetworkClient.init(new NetworkClient.Builder()
                .setConfig(config)
                .setParams(null)
                .build());


    }


    //参数 放一起
    private Map buildCommonParams() {

        // A new map with exactly two keys is built on each call; a null token from UserManager is
        // stored as a null value, since HashMap accepts nulls.
        HashMap<String, String> params = new HashMap<>();

        params.put("appVersion", AppUtils.getAppVersionName());

        params.put("token", UserManager.getInstance().getUserToken());

        return params;
    }
}
