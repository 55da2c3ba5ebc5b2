package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for React Native's array of JS values kept on the Java side (what Arguments.createArray
 * gives), over a plain ArrayList.
 */
public class JavaOnlyArray implements WritableArray {
    private final List<Object> mList = new ArrayList<>();

    /**
     * An array of the given values, as a JS array literal gives one.
     */
    public static JavaOnlyArray of(Object... values) {
        JavaOnlyArray array = new JavaOnlyArray();
        array.mList.addAll(Arrays.asList(values));
        return array;
    }

    @Override
    public int size() {
        return mList.size();
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) mList.get(index);
    }

    @Override
    public double getDouble(int index) {
        return ((Number) mList.get(index)).doubleValue();
    }

    @Override
    public String getString(int index) {
        return (String) mList.get(index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) mList.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mList.get(index);
    }

    @Override
    public ReadableType getType(int index) {
        return ReadableType.of(mList.get(index));
    }

    @Override
    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(mList);
    }

    @Override
    public void pushMap(ReadableMap map) {
        mList.add(map);
    }

    @Override
    public String toString() {
        return mList.toString();
    }
}
