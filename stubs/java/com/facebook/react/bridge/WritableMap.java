package com.facebook.react.bridge;

/**
 * Stand-in for React Native's WritableMap: a JS object that native code fills (tests build
 * theirs with JavaOnlyMap.of).
 */
public interface WritableMap extends ReadableMap {
    void putInt(String key, int value);

    void putString(String key, String value);

    void putArray(String key, ReadableArray value);

    void putMap(String key, ReadableMap value);
}
