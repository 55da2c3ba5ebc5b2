package com.cc.navigation.data;

import com.cc.navigation.NavigationApplication;
import com.cc.navigation.constants.NavigationConstants;
import com.cc.navigation.util.SPUtil;

/**
 * Reads what the navigation stored: the main component name that ProxyActivity saved.
 */
public class DataManager {

    private static class LazyHolder {
        private static final DataManager INSTANCE = new DataManager();
    }

    public static DataManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public String getMainComponentName() {
        return SPUtil.getString(NavigationApplication.instance, NavigationConstants.MAIN_COMPONENT_NAME);
    }
}
