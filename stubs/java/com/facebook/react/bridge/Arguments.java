package com.facebook.react.bridge;

/**
 * Stand-in for React Native's Arguments: makes the maps and arrays that native code sends to JS.
 */
public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
