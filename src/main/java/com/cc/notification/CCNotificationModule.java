/*
 * Wraps a notification name and its info map into one event and emits it to JavaScript as
 * "EventNotificationWrapper", so listeners tell notifications apart by notificationName.
 */
package com.cc.notification;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class CCNotificationModule {
    public static void emitCCNotification(ReactApplicationContext context, String notificationName, WritableMap infoDic){
        WritableMap event = Arguments.createMap();
        event.putString("notificationName",notificationName);
        event.putMap("infoDic",infoDic);
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventNotificationWrapper", event);
    }
}
