package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for React Native's ReactRootView. No JS draws here, so a started root shows in a
 * TextView which component it runs and, when its props hold a "route", the route's pagePath.
 */
public class ReactRootView extends FrameLayout {
    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        Bundle route = initialProperties == null ? null : initialProperties.getBundle("route");
        Log.i("ReactNative", "Running \"" + moduleName + "\" with " + initialProperties);
        TextView textView = new TextView(getContext());
        textView.setText(route == null ? moduleName : moduleName + " " + route.getString("pagePath"));
        removeAllViews();
        addView(textView);
    }

    public void unmountReactApplication() {
        removeAllViews();
    }
}
