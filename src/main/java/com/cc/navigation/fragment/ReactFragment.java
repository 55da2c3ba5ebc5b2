/*
 * Hosts a React Native screen as a fragment. setLayout starts the main React component in a new
 * root view, passes the fragment arguments plus a "route" bundle as initial properties, and
 * returns that view as the layout. When the view is destroyed, a static handler unmounts the React
 * application 300 ms later through a weak reference. sendEvent posts events to JavaScript through
 * the device event emitter when a React context exists.
 */
package com.cc.navigation.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.cc.navigation.NavigationApplication;
import com.cc.navigation.data.DataManager;
import com.cc.navigation.delegates.ReactDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ReactFragment extends ReactDelegate {

    private ReactRootView mReactRootView;

    public static ReactFragment newInstance(Bundle args) {
        if (args == null) {
            args = new Bundle();
        }

        final ReactFragment fragment = new ReactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
    }

    @Override
    public Object setLayout() {
        FragmentActivity activity = getActivity();
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The route is added to the same bundle the fragment holds as arguments, so it stays
        // there. With null arguments it goes into a fresh bundle that only the React app sees.
        bundle.putBundle("route", generateRoute());
        mReactRootView = new ReactRootView(activity);
        ReactInstanceManager reactInstanceManager = ((NavigationApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
        mReactRootView.startReactApplication(reactInstanceManager, DataManager.getInstance().getMainComponentName(), bundle);
        return mReactRootView;
    }

    @Override
    public void onDestroyView() {
        // Unmount the React application shortly after the view is gone
        new DestroyHandler(this).sendEmptyMessageDelayed(0, 300);
        super.onDestroyView();
    }

    /**
     * Being static, the handler holds no implicit reference to the fragment. The weak reference
     * lets a fragment collected before the delay skip the unmount.
     */
    static class DestroyHandler extends Handler {
        WeakReference<ReactFragment> fragmentWeakReference;

        DestroyHandler(ReactFragment reactFragment) {
            fragmentWeakReference = new WeakReference<>(reactFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ReactFragment reactFragment = fragmentWeakReference.get();
            // The null check makes a second unmount for the same fragment a no-op.
            if(reactFragment != null && reactFragment.mReactRootView != null){
                reactFragment.mReactRootView.unmountReactApplication();
                reactFragment.mReactRootView = null;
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
    public Bundle generateRoute() {
        String pagePath = null;
        String pageType = null;
        String uniqueId = null;
        try {
            // Null arguments throw here and are swallowed, leaving all three values null, which
            // become "" below. Every returned bundle therefore has all three keys with non-null
            // strings.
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
    public Map<String, Object> setNavigationParams() {
        return toMap();
    }

}
