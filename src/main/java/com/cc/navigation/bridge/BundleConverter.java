/*
 * Converts React Native's ReadableMap and ReadableArray values into Android Bundles by walking
 * each entry and recursing into nested maps and arrays. Arrays become Bundles keyed by their index
 * as a string, so [true, 2] turns into {"0": true, "1": 2.0}. A null input yields an empty Bundle.
 * Entries whose type matches no case, such as null values, are left out.
 */
package com.cc.navigation.bridge;

import android.os.Bundle;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

public class BundleConverter {

    public static Bundle toBundle(ReadableMap readableMap) {
        Bundle bundle = new Bundle();
        if (readableMap == null) {
            return bundle;
        }
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (readableMap.getType(key)) {
                case Boolean:
                    bundle.putBoolean(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    // Numbers in a map try int first through putNumber, while numbers in an array
                    // are always stored as doubles.
                    putNumber(bundle, readableMap, key);
                    break;
                case String:
                    bundle.putString(key, readableMap.getString(key));
                    break;
                case Map:
                    bundle.putBundle(key, toBundle(readableMap.getMap(key)));
                    break;
                case Array:
                    // A nested array becomes a Bundle keyed "0", "1" and so on, not an Android
                    // array type.
                    bundle.putBundle(key, toBundle(readableMap.getArray(key)));
                    break;
            }
        }
        return bundle;
    }

    /**
     * Stores the value as an int unless getInt throws, in which case it is stored as a double.
     * Code reading it back must handle either type under the same key.
     */
    private static void putNumber(Bundle bundle, ReadableMap readableMap, String key) {
        try {
            bundle.putInt(key, readableMap.getInt(key));
        } catch (Exception e) {
            bundle.putDouble(key, readableMap.getDouble(key));
        }
    }

    private static Bundle toBundle(ReadableArray readableArray) {
        Bundle bundle = new Bundle();

        if (readableArray == null) {
            return bundle;
        }
        for (int i = 0; i < readableArray.size(); i++) {
            String key = String.valueOf(i);
            switch (readableArray.getType(i)) {
                case Boolean:
                    bundle.putBoolean(key, readableArray.getBoolean(i));
                    break;
                case Number:
                    bundle.putDouble(key, readableArray.getDouble(i));
                    break;
                case String:
                    bundle.putString(key, readableArray.getString(i));
                    break;
                case Map:
                    bundle.putBundle(key, toBundle(readableArray.getMap(i)));
                    break;
                case Array:
                    bundle.putBundle(key, toBundle(readableArray.getArray(i)));
                    break;
            }
        }

        return bundle;
    }
}
