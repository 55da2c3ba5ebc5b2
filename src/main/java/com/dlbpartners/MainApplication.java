/*
 * Builds the React Native host for the app and turns developer support on or off by whether the
 * build is debuggable. The host lists the React packages, and a new instance of each package is
 * created whenever getPackages is called.
 */
package com.dlbpartners;

import android.content.pm.ApplicationInfo;

import com.calmemex.cc.live.LiveRoomInitializer;
import com.cc.navigation.NavigationApplication;
import com.cc.navigation.NavigationReactPackage;
import com.cc.pdf.CCPdfPackage;
import com.cc.push.CCPushPackage;
import com.cc.share.CCSharePackage;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * Program B, the partner app: React Native with the navigation library and the RN modules.
 */
public class MainApplication extends NavigationApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support follows isDebug.
            return isDebug();
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // LiveRoomInitializer keeps the context passed to it, so it holds the latest context
            // whose native modules were created.
            List<ReactPackage> packages = new ArrayList<>();
            packages.add(new NavigationReactPackage());
            packages.add(new CCPushPackage());
            packages.add(new CCSharePackage());
            packages.add(new CCPdfPackage());
            packages.add(new LiveRoomInitializer());
            return packages;
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    /**
     * A debuggable build runs with React Native's developer support.
     */
    @Override
    public boolean isDebug() {
        // FLAG_DEBUGGABLE is one bit of flags. A nonzero AND means the installed app is marked
        // debuggable.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
