package com.facebook.react.bridge;

import android.util.Log;

/**
 * Stand-in for React Native's promise implementation: the JS side's end of a promise. It logs how
 * it is settled, so a run sees it, and keeps it for the JS side (a test) to read.
 */
public class PromiseImpl implements Promise {
    private boolean mSettled;
    private boolean mRejected;
    private Object mValue;
    private String mCode;
    private String mMessage;
    private Throwable mError;

    @Override
    public synchronized void resolve(Object value) {
        // a JS promise settles once: later calls change nothing
        if (mSettled) {
            return;
        }
        Log.i("ReactNativeJS", "promise resolved: " + value);
        mSettled = true;
        mValue = value;
    }

    @Override
    public void reject(String code, String message) {
        reject(code, message, null);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        reject(code, throwable.getMessage(), throwable);
    }

    @Override
    public void reject(Throwable throwable) {
        reject(null, throwable.getMessage(), throwable);
    }

    @Override
    public void reject(String message) {
        reject(null, message, null);
    }

    @Override
    public synchronized void reject(String code, String message, Throwable throwable) {
        if (mSettled) {
            return;
        }
        Log.i("ReactNativeJS", "promise rejected: " + code + " " + message);
        mSettled = true;
        mRejected = true;
        mCode = code;
        mMessage = message;
        mError = throwable;
    }

    public synchronized boolean isSettled() {
        return mSettled;
    }

    public synchronized boolean isRejected() {
        return mRejected;
    }

    /** The resolved value. */
    public synchronized Object getValue() {
        return mValue;
    }

    /** The rejection's code, message and throwable (each may be null). */
    public synchronized String getCode() {
        return mCode;
    }

    public synchronized String getMessage() {
        return mMessage;
    }

    public synchronized Throwable getError() {
        return mError;
    }
}
