package com.facebook.react.modules.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for React Native's DeviceEventManagerModule: RCTDeviceEventEmitter is the JS module
 * that native code emits events to. JSEventLog is the JS side's end of it: it logs each event
 * with its payload, so a run sees it, and keeps them for the JS side (a test) to read:
 * (JSEventLog) reactContext.getJSModule(RCTDeviceEventEmitter.class).
 */
public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }

    public static class JSEventLog implements RCTDeviceEventEmitter {
        private final List<String> mNames = new ArrayList<>();
        private final List<Object> mPayloads = new ArrayList<>();

        @Override
        public synchronized void emit(String eventName, Object data) {
            Log.i("ReactNativeJS", "event " + eventName + ": " + data);
            mNames.add(eventName);
            mPayloads.add(data);
        }

        /**
         * The payloads of the events of this name that JS got, oldest first.
         */
        public synchronized List<Object> getEvents(String eventName) {
            List<Object> payloads = new ArrayList<>();
            for (int i = 0; i < mNames.size(); i++) {
                if (mNames.get(i).equals(eventName)) {
                    payloads.add(mPayloads.get(i));
                }
            }
            return payloads;
        }
    }
}
