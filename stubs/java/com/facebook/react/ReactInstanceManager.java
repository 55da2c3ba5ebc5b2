/*
 * Keeps one React context at a time, rebuilt on the main thread from the host's packages, and
 * passes the activity's lifecycle, results, intents and back presses on to it.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.devsupport.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for React Native's ReactInstanceManager. No JS engine runs here: creating the React
 * context builds a ReactApplicationContext holding the native modules and view managers of the
 * host's packages, then tells the ReactInstanceEventListeners, on the main thread after the call
 * returns. A back press, with no JS to take it, is sent to JS as "hardwareBackPress" and then goes
 * to the resumed activity's DefaultHardwareBackBtnHandler.
 */
public class ReactInstanceManager {
    private static final String TAG = "ReactNative";

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Application mApplication;
    private final ReactNativeHost mHost;
    private final DevSupportManager mDevSupportManager;
    private final List<ReactInstanceEventListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile ReactApplicationContext mCurrentReactContext;
    private volatile boolean mHasStartedCreatingInitialContext;
    private Activity mCurrentActivity;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;

    ReactInstanceManager(Application application, ReactNativeHost host) {
        mApplication = application;
        mHost = host;
        mDevSupportManager = new DevSupportManager(this, host);
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.add(listener);
    }

    public boolean hasStartedCreatingInitialContext() {
        return mHasStartedCreatingInitialContext;
    }

    /**
     * React Native asserts that this runs only once, but a second call here just rebuilds the
     * context.
     */
    public void createReactContextInBackground() {
        mHasStartedCreatingInitialContext = true;
        recreateReactContextInBackground();
    }

    /**
     * Replaces the React context with a new one (a JS reload). Does nothing once destroyed.
     */
    public void recreateReactContextInBackground() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // React Native fails an assertion when no initial create has run, but this stub
                // silently drops the call.
                if (mHasStartedCreatingInitialContext) {
                    createReactContext();
                }
            }
        });
    }

    private void createReactContext() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.destroy();
        }
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        for (ReactPackage reactPackage : mHost.getPackages()) {
            context.addNativeModules(reactPackage.createNativeModules(context));
            context.addNativeModules(reactPackage.createViewManagers(context));
        }
        if (mCurrentActivity != null) {
            context.onHostResume(mCurrentActivity);
        }
        mCurrentReactContext = context;
        Log.i(TAG, "React context created with " + context.getNativeModuleNames());
        for (ReactInstanceEventListener listener : mListeners) {
            listener.onReactContextInitialized(context);
        }
    }

    public DevSupportManager getDevSupportManager() {
        return mDevSupportManager;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mCurrentActivity = activity;
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    /**
     * The paused activity stays current; only a resumed one takes back presses.
     */
    public void onHostPause(Activity activity) {
        if (activity == mCurrentActivity) {
            mDefaultBackButtonImpl = null;
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            mCurrentActivity = null;
            mDefaultBackButtonImpl = null;
            if (mCurrentReactContext != null) {
                mCurrentReactContext.onHostDestroy();
            }
        }
    }

    public void onBackPressed() {
        ReactContext context = mCurrentReactContext;
        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
        }
        // React Native calls the default handler only when there is no context and otherwise
        // leaves it to JS; this stub emits the event and then still calls it.
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onNewIntent(intent);
        }
    }

    /**
     * The developer menu, over the current activity, when developer support is on.
     */
    public void showDevOptionsDialog() {
        if (!mHost.getUseDeveloperSupport() || mCurrentActivity == null) {
            return;
        }
        new AlertDialog.Builder(mCurrentActivity)
                .setTitle("React Native")
                .setItems(new String[]{"Reload"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDevSupportManager.handleReloadJS();
                    }
                })
                .show();
    }

    public void destroy() {
        mHasStartedCreatingInitialContext = false;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.destroy();
            mCurrentReactContext = null;
        }
    }
}
