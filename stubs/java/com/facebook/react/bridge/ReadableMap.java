package com.facebook.react.bridge;

/**
 * Stand-in for React Native's ReadableMap: a JS object as native code reads it. Reading a key
 * that is not there throws.
 */
public interface ReadableMap {
    boolean hasKey(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);

    ReadableArray getArray(String name);

    ReadableMap getMap(String name);

    ReadableType getType(String name);

    ReadableMapKeySetIterator keySetIterator();
}
