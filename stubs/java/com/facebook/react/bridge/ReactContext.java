package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for React Native's ReactContext: the context native modules work in. No JS runs here:
 * its one JS module, RCTDeviceEventEmitter, is the JS side's end (DeviceEventManagerModule.JSEventLog,
 * which logs and keeps each event), and getNativeModule is how the JS side (a test) reaches a
 * module. The host's current activity and its activity events pass through it.
 */
public class ReactContext extends ContextWrapper {
    private final DeviceEventManagerModule.JSEventLog mEventLog = new DeviceEventManagerModule.JSEventLog();
    private final List<NativeModule> mNativeModules = new CopyOnWriteArrayList<>();
    private final List<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * JS modules here: RCTDeviceEventEmitter (the JSEventLog).
     */
    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(mEventLog);
    }

    /**
     * The module (or view manager) of this class that the packages made, or null.
     */
    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : mNativeModules) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    /**
     * Called by ReactInstanceManager with what each package makes.
     */
    public void addNativeModules(List<? extends NativeModule> modules) {
        mNativeModules.addAll(modules);
    }

    public List<String> getNativeModuleNames() {
        List<String> names = new ArrayList<>();
        for (NativeModule module : mNativeModules) {
            names.add(module.getName());
        }
        return names;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity.get();
    }

    /**
     * False when there is no current activity to start it from.
     */
    public boolean startActivityForResult(Intent intent, int code, Bundle bundle) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return false;
        }
        activity.startActivityForResult(intent, code, bundle);
        return true;
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.remove(listener);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    public void onHostDestroy() {
        mCurrentActivity.clear();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onNewIntent(intent);
        }
    }

    public void destroy() {
        mNativeModules.clear();
        mActivityEventListeners.clear();
        mCurrentActivity.clear();
    }
}
