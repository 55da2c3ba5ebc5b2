/*
 * Adapts React Native's activity delegate so several activities can share one instance manager
 * while each keeps one reusable root view. onCreate starts building the React context in the
 * background if that has not begun yet, and it counts the activity. onDestroy unmounts this
 * delegate's root view and, once the count reaches zero, destroys the manager. loadApp builds the
 * root view lazily for the stored component name, detaches it from any parent and makes it the
 * activity's content view.
 */
package com.cc.navigation.bridge;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.facebook.common.logging.FLog;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;

import java.lang.reflect.Field;

public class MyReactActivityDelegate extends ReactActivityDelegate {

    private Activity mActivity;

    private ReactRootView reactRootView;
    private String mainComponentName;
    /**
     * Activities alive on the shared host through this delegate.
     */
    private static int sLiveActivities;


    public MyReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
        super(activity, mainComponentName);
        mActivity = activity;
        this.mainComponentName = mainComponentName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //通过反射初始化父类的mDoubleTapReloadRecognizer
        try {
            Field recognizerField = ReactActivityDelegate.class.getDeclaredField("mDoubleTapReloadRecognizer");
            recognizerField.setAccessible(true);
            recognizerField.set(this, new DoubleTapReloadRecognizer());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the first activity starts context creation; later ones reuse the manager whose
        // context is already being built.
        if (!getReactInstanceManager().hasStartedCreatingInitialContext()) {
            getReactInstanceManager().createReactContextInBackground();
        }
        // The count is static and shared by all instances. With two activities alive it is 2:
        // destroying one leaves 1 and the manager survives, and destroying the second drops it to
        // 0.
        sLiveActivities++;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared after unmounting, so a later loadApp on this delegate builds a
        // fresh view.
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
            reactRootView = null;
        }
        // The last activity on the host tears down the whole instance manager once its context has
        // started, not only this root view.
        if (--sLiveActivities == 0 && getReactInstanceManager().hasStartedCreatingInitialContext()) {
            getReactInstanceManager().destroy();
        }
    }


    @Override
    public ReactNativeHost getReactNativeHost() {
        return super.getReactNativeHost();
    }


    @Override
    public void loadApp(String appKey) {
        // The appKey argument is not used; the view always starts the component name given to the
        // constructor. A null name logs an error and attaches no view.
        if (mainComponentName == null) {
            FLog.e("ReactNative", "mainComponentName must not be null!");
            return;
        }
        try {
            if (reactRootView == null) {
                reactRootView = new ReactRootView(mActivity);
                reactRootView.startReactApplication(
                        getReactInstanceManager(),
                        mainComponentName,
                        null);
            }
            // A view still attached elsewhere is removed first, because adding a view that already
            // has a parent throws.
            ViewParent viewParent = reactRootView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(reactRootView);
            }
            mActivity.setContentView(reactRootView);
        } catch (Exception e) {
            // Any failure while building or attaching the view is printed and not rethrown.
            e.printStackTrace();
        }
    }
}
