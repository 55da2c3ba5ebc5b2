/*
 * Callback that native code runs with a map sent from JS.
 */
package com.cc.navigation;

import com.facebook.react.bridge.ReadableMap;

/***
 * js端的回调
 */
public interface JSCallBack {
  void apply(ReadableMap map);
}
