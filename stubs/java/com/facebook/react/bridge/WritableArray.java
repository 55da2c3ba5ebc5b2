package com.facebook.react.bridge;

/**
 * Stand-in for React Native's WritableArray: a JS array that native code fills.
 */
public interface WritableArray extends ReadableArray {
    void pushMap(ReadableMap map);
}
