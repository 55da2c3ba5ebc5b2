package com.dlbpartners;

import com.cc.navigation.NavigationActivity;
import com.cc.navigation.R;
import com.cc.navigation.constants.NavigationConstants;
import com.cc.navigation.delegates.NavigationDelegate;

/**
 * Program B's only activity: every page is a fragment on its stack; JS sets the first one.
 */
public class MainActivity extends NavigationActivity {

    @Override
    public int splashRes() {
        return R.mipmap.splash_screen;
    }

    @Override
    public String getMainComponentName() {
        return "dlbpartners";
    }

    /**
     * A deep link's p names its page: a JS page by its path, a native page by its class.
     */
    @Override
    public String getPagePath(String p) {
        return p;
    }

    /**
     * NativePage for a native page's class, JSPage for a name that is no class, none for another
     * class.
     */
    @Override
    public String getPageType(String p) {
        try {
            Class<?> page = Class.forName(p, false, getClassLoader());
            return NavigationDelegate.class.isAssignableFrom(page) ? NavigationConstants.NATIVE_PAGE : "";
        } catch (ClassNotFoundException e) {
            return NavigationConstants.JS_PAGE;
        }
    }
}
