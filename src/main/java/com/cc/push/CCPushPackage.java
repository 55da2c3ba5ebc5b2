/*
 * Exposes CCPushModule to JavaScript as a native module and supplies no view managers.
 */
package com.cc.push;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers CCPushModule ("CCPush") with React Native; the host of program B lists it.
 */
public class CCPushPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module is made for each React context passed in, bound to that context.
        return Collections.<NativeModule>singletonList(new CCPushModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
