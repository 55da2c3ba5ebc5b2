/*
 * Registers the navigation native modules with React Native and supplies no view managers.
 */
package com.cc.navigation;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the navigation's JS modules: CCNavigation and NavigationEmitter.
 */
public class NavigationReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds new module instances bound to the given context, so each React context
        // gets its own ReactNavigationModule and NativeNavigationEmitter.
        return Arrays.<NativeModule>asList(
                new ReactNavigationModule(reactContext),
                new NativeNavigationEmitter(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
