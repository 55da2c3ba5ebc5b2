package com.facebook.react.devsupport;

import android.util.Log;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;

/**
 * Stand-in for React Native's DevSupportManager: with developer support on, reloading JS makes
 * ReactInstanceManager build a new React context.
 */
public class DevSupportManager {
    private final ReactInstanceManager mReactInstanceManager;
    private final ReactNativeHost mHost;

    public DevSupportManager(ReactInstanceManager reactInstanceManager, ReactNativeHost host) {
        mReactInstanceManager = reactInstanceManager;
        mHost = host;
    }

    public void handleReloadJS() {
        if (mHost.getUseDeveloperSupport()) {
            Log.i("ReactNative", "Reloading JS");
            mReactInstanceManager.recreateReactContextInBackground();
        }
    }
}
