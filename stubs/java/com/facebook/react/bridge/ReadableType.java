package com.facebook.react.bridge;

/**
 * Stand-in for React Native's ReadableType: the JS type of a map entry or array element.
 */
public enum ReadableType {
    Null, Boolean, Number, String, Map, Array;

    /**
     * The JS type of a value held in a JavaOnlyMap or JavaOnlyArray.
     */
    static ReadableType of(Object value) {
        if (value == null) {
            return Null;
        } else if (value instanceof java.lang.Boolean) {
            return Boolean;
        } else if (value instanceof java.lang.Number) {
            return Number;
        } else if (value instanceof java.lang.String) {
            return String;
        } else if (value instanceof ReadableMap) {
            return Map;
        } else if (value instanceof ReadableArray) {
            return Array;
        }
        throw new IllegalArgumentException("Not a JS value: " + value.getClass());
    }

    /**
     * JS has only doubles; one that is not whole is no int.
     */
    static int toInt(Object number) {
        double value = ((java.lang.Number) number).doubleValue();
        if (value != (int) value) {
            throw new ClassCastException(value + " is not an int");
        }
        return (int) value;
    }
}
