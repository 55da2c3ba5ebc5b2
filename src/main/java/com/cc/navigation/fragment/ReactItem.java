/*
 * React Native screen used as a tab page or as a child inside one. setLayout starts the main React
 * component in a new root view, with the fragment arguments and a "route" bundle as initial
 * properties. Back presses pop this fragment's child stack while it has more than one entry, and
 * otherwise go to the parent delegate. When the view is destroyed, the root view itself is sent to
 * a static handler, which unmounts it 300 ms later without holding the fragment strongly.
 */
package com.cc.navigation.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.cc.navigation.NavigationApplication;
import com.cc.navigation.activities.ProxyActivity;
import com.cc.navigation.data.DataManager;
import com.cc.navigation.delegates.ReactDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ReactItem extends ReactDelegate {

    public static ReactItem newInstance(Bundle args) {
        if (args == null) {
            args = new Bundle();
        }

        final ReactItem item = new ReactItem();
        item.setArguments(args);
        return item;
    }

    @Override
    public boolean onBackPressedSupport() {
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getSupportDelegate().popChild();
            return true;
        } else {
            return getParentDelegate().onBackPressedSupport();
        }
    }

    private ReactRootView mReactRootView;

    @Override
    public Object setLayout() {
        ProxyActivity activity = getProxyActivity();
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        // This is the same bundle as the fragment's arguments when they exist, so "route" stays in
        // them. For null arguments, only the React app gets the fresh bundle.
        arguments.putBundle("route", generateRoute());
        mReactRootView = new ReactRootView(activity);
        ReactInstanceManager reactInstanceManager = ((NavigationApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
        mReactRootView.startReactApplication(reactInstanceManager, DataManager.getInstance().getMainComponentName(), arguments);
        return mReactRootView;
    }

    @Override
    public void onDestroyView() {
        // Unmount the React application shortly after the view is gone
        new DestroyHandler(this).sendMessageDelayed(Message.obtain(null, 0, mReactRootView), 300);
        super.onDestroyView();
    }

    /**
     * Static, so it has no implicit outer reference. Only the weak reference ties it to the
     * fragment, and once that reference is cleared nothing is unmounted.
     */
    static class DestroyHandler extends Handler {
        WeakReference<ReactItem> fragmentWeakReference;

        DestroyHandler(ReactItem reactFragment) {
            fragmentWeakReference = new WeakReference<>(reactFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ReactItem reactFragment = fragmentWeakReference.get();
            // The message carries the root view of the destroyed view. One made again within the
            // 300 ms stays mounted and in the field.
            ReactRootView rootView = (ReactRootView) msg.obj;
            if(reactFragment != null && rootView != null){
                rootView.unmountReactApplication();
                if (reactFragment.mReactRootView == rootView) {
                    reactFragment.mReactRootView = null;
                }
            }
        }
    }

    protected void sendEvent(String eventName, @Nullable WritableMap params) {
        ReactContext reactContext = ((NavigationApplication) getProxyActivity().getApplication()).getReactContext();
        if (reactContext != null){
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        }
    }

    @Override
    @NonNull
    public Bundle generateRoute() {
        String pagePath = null;
        String pageType = null;
        String uniqueId = null;
        try {
            // Null arguments throw here and are swallowed. Each missing or empty value then
            // becomes "", so the result always holds all three keys.
            final Bundle bundle = getArguments();

            pagePath = bundle.getString("pagePath");

            pageType = bundle.getString("pageType");

            uniqueId = bundle.getString("uniqueId");
        } catch (Exception ignored) {

        }
        if (TextUtils.isEmpty(pagePath)) {
            pagePath = "";
        }

        if (TextUtils.isEmpty(pageType)) {
            pageType = "";
        }

        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = "";
        }

        Bundle bundle = new Bundle();
        bundle.putString("pagePath", pagePath);
        bundle.putString("uniqueId", uniqueId);
        bundle.putString("pageType", pageType);

        return bundle;
    }

    @Override
    public Map<String, Object> setNavigationParams(){
        return toMap();
    }

    @Override
    public void onBindView(@Nullable Bundle bundle, @NonNull View view) {

    }
}
