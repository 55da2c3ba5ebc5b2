package com.cc.navigation.delegates;

/**
 * A native page on the navigation stack. JS knows it by the uniqueId of its route.
 */
public abstract class NavigationDelegate extends BaseDelegate {

    public String getJsId() {
        return getArguments() == null ? "" : getArguments().getString("uniqueId", "");
    }
}
