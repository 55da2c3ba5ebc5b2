package com.valvavan.raldavia.common.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 主题配置: the theme colour the base screens read, and status bar tinting.
 */
public class ThemeConfig {

    // 主题色, a colour string such as "#RRGGBB"
    public static String themeColor = "#3F51B5";

    /**
     * 沉浸式状态栏: the window draws under a transparent status bar, and the top view, sized to
     * the status bar, shows the colour there.
     */
    public static void tintStatusBar(Activity activity, String color, @IdRes int topViewId) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarColor(activity, Color.TRANSPARENT);

        Resources resources = activity.getResources();
        int heightId = resources.getIdentifier("status_bar_height", "dimen", "android");
        View topView = activity.findViewById(topViewId);
        topView.getLayoutParams().height = heightId > 0 ? resources.getDimensionPixelSize(heightId) : 0;
        topView.setBackgroundColor(Color.parseColor(color));
    }

    public static void setStatusBarColor(Activity activity, @ColorInt int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
