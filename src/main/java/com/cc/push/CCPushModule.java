/*
 * Bridges JPush events to JavaScript. The constructor sets up JPush and registers the module on
 * the default EventBus, which this package's receivers post to. EventBus picks the handler by the
 * posted object's type and runs it on the main thread. A posted WritableMap becomes
 * "EventNotificationReceived", and a posted String becomes "EventJPushUserInfoReceived" with the
 * string as registrationId. The module is unregistered from the bus in finalize.
 */
package com.cc.push;

import android.app.Notification;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CCPushModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public CCPushModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

        // A post made while no subscriber is registered is dropped, so events posted before this
        // line runs never reach JavaScript.
        EventBus.getDefault().register(CCPushModule.this);

        JPushInterface.setDebugMode(false);
        JPushInterface.init(reactContext);
        JPushInterface.requestPermission(reactContext);

        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(reactContext);
        // FLAG_AUTO_CANCEL makes JPush's default notifications go when tapped; the user can also
        // swipe them away.
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        JPushInterface.setDefaultPushNotificationBuilder(builder);

    }

    /**
     * The two onEvent overloads are told apart by parameter type: WritableMap from
     * NotificationOpenReceiver, String from MyReceiver.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WritableMap writableMap){
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventNotificationReceived", writableMap);

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String registrationId){
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("registrationId",registrationId);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventJPushUserInfoReceived", writableMap);

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        EventBus.getDefault().unregister(CCPushModule.this);
    }

    @Override
    public String getName() {
        return "CCPush";
    }

}
