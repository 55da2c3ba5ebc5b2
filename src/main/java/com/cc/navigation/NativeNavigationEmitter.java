/*
 * React Native module named "NavigationEmitter" that carries callbacks in both directions. From
 * JS, invokeNativeCallBack looks up the JSCallBack registered in NavigationUtil under "callBackID"
 * and runs it with the nested "params" map. From native, sendEvent emits through the device event
 * emitter, either under a given event name or under this module's fixed name.
 */
package com.cc.navigation;

import com.cc.navigation.util.NavigationUtil;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import javax.annotation.Nonnull;

/***
 * Native端事件发射器
 */

public class NativeNavigationEmitter extends ReactContextBaseJavaModule {
  /**
   * Event name used by the two-argument sendEvent, so JS listens on one channel for every callback
   * sent without a name.
   */
  private static final String EVENT_NAME = "CCNavigationCallBackEvent";

  public NativeNavigationEmitter(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "NavigationEmitter";
  }

  @ReactMethod
  public void invokeNativeCallBack(ReadableMap params) {
    // Expects a map of the form {callBackID, params}; the ID picks the registered callback, and
    // only the inner map reaches it.
    String callbackID = params.getString("callBackID");
    ReadableMap param = params.getMap("params");
    JSCallBack callBack = NavigationUtil.getJsCallBackByID(callbackID);
    callBack.apply(param);
  }

  /**
   * 发送事件
   *
   * @param reactContext ReactContext Java端工作链接者，提供了访问JS模块、注册Activity的生命周期事件等功能
   * @param eventName    事件名称
   * @param params       与事件相关的参数
   */
  public static void sendEvent(ReactContext reactContext, String eventName, @Nonnull WritableMap params) {
    // A null context, for example before the React context is initialized, makes the event a
    // silent no-op rather than an error.
    if (reactContext != null) {
      reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
  }

  public static void sendEvent(ReactContext reactContext, @Nonnull WritableMap params) {
    if (reactContext != null) {
      reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(EVENT_NAME, params);
    }
  }

}
