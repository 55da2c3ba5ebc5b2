package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for ImmersionBar (com.gyf.barlibrary), under the one-letter names its callers use:
 * with(activity).b(colour).a(colour).f() colours the window's status bar and navigation bar.
 */
public class ImmersionBar {

    private final Activity activity;
    private int statusBarColor;
    private int navigationBarColor;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /**
     * Status bar colour, a colour string such as "#RRGGBB".
     */
    public ImmersionBar b(String color) {
        statusBarColor = Color.parseColor(color);
        return this;
    }

    /**
     * Navigation bar colour, a colour string such as "#RRGGBB".
     */
    public ImmersionBar a(String color) {
        navigationBarColor = Color.parseColor(color);
        return this;
    }

    /**
     * Applies the colours to the window.
     */
    public void f() {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
    }
}
