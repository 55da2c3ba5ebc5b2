/*
 * Shared string constants for navigation: which side a page enters from, the page kinds (JS,
 * native, native tab), the keys that name a target page type and path, and fixed identifier and
 * key names.
 */
package com.cc.navigation.constants;

public class NavigationConstants {

    public static final String FROM_RIGHT = "FromRight";
    public static final String FROM_BOTTOM = "FromBottom";
    public static final String JS_PAGE = "JSPage";
    public static final String NATIVE_PAGE = "NativePage";
    public static final String NATIVE_TAB_PAGE = "NativeTabPage";
    public static final String TARGET_PAGE_TYPE = "targetPageType";
    public static final String TARGET_PATH = "targetPath";
    public static final String PATH_KEY = "p";
    public static final String NativeNavigationId = "ReactNativeNavigationIdAutoBind";
    public static final String MAIN_COMPONENT_NAME = "main_component_name";

    public static final String SP_OUTLINK_NAME = "outLinkUri";
}
