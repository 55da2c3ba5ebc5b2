/*
 * Abstract application base that stores itself in the static instance during onCreate. It also
 * listens on the ReactInstanceManager, so mReactContext holds the most recently initialized
 * ReactContext. getReactContext returns null until that first initialization. Subclasses supply
 * isDebug and may override getDynamicPage to supply extra pages.
 */
package com.cc.navigation;

import android.app.Application;

import com.cc.navigation.delegates.BaseDelegate;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;

import java.util.Collections;
import java.util.List;

public abstract class NavigationApplication extends Application implements ReactApplication {
    public static NavigationApplication instance;

    protected ReactContext mReactContext;


    public ReactContext getReactContext() {
        return mReactContext;
    }

    private void registerReactInstanceEventListener() {
        getReactNativeHost().getReactInstanceManager().addReactInstanceEventListener(mReactInstanceEventListener);
    }

    /**
     * A field initializer runs during construction, so the listener already exists when onCreate
     * registers it.
     */
    private final ReactInstanceManager.ReactInstanceEventListener mReactInstanceEventListener = new ReactInstanceManager.ReactInstanceEventListener() {
        @Override
        public void onReactContextInitialized(ReactContext context) {
            // Replaced on every initialization, for example after a JS reload, so callers always
            // see the latest context.
            mReactContext = context;
        }
    };

    /***
     * 子类可以重写此方法，来获取动态的页面
     */
    public List<BaseDelegate> getDynamicPage(){
        return Collections.emptyList();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerReactInstanceEventListener();
    }

    public abstract boolean isDebug();

}
