package com.calmemex.cc.live;

import com.calmemex.cc.live.manager.ActivityEventManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Sets the live room going in the React host (MainApplication lists it among its packages): keeps
 * the React application context that the live-end notification to JS uses, and hands that
 * context's activity results and new intents to ActivityEventManager.
 */
public class LiveRoomInitializer implements ReactPackage {
    private static ReactApplicationContext reactAppContext;

    public static ReactApplicationContext getReactAppContext() {
        return reactAppContext;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        reactAppContext = reactContext;
        reactContext.addActivityEventListener(ActivityEventManager.getInstance());
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
