package com.cc.navigation.bridge;

import com.facebook.react.bridge.Promise;

import javax.annotation.Nullable;

/**
 * Each method does nothing when the promise is null, so callers may pass one without checking it.
 * Every call settles the given promise as either resolved or rejected.
 */
public class PromiseUtil {
    /**
     * 返回给JS异常
     *
     * @param promise   js的回调
     * @param throwable e
     */
    public static void rejectToJs(Promise promise, Throwable throwable) {
        if (promise != null) {
            promise.reject(throwable);
        }
    }

    /**
     * 返回给JS异常
     *
     * @param promise js的回调
     * @param code    error_code
     * @param message error_message
     */
    public static void rejectToJs(Promise promise, String code, String message) {
        if (promise != null) {
            promise.reject(code, message);
        }
    }

    /**
     * 返回给JS异常
     *
     * @param promise   js的回调
     * @param code      error_code
     * @param throwable e
     */
    public static void rejectToJs(Promise promise, String code, Throwable throwable) {
        if (promise != null) {
            promise.reject(code, throwable);
        }
    }

    /**
     * 返回给JS异常
     *
     * @param promise   js的回调
     * @param code      error_code
     * @param message   error_message
     * @param throwable e
     */
    public static void rejectToJs(Promise promise, String code, String message, Throwable throwable) {
        if (promise != null) {
            promise.reject(code, message, throwable);
        }
    }

    /**
     * 返回给JS异常
     *
     * @param promise js的回调
     * @param message error_message
     */
    public static void rejectToJs(Promise promise, String message) {
        if (promise != null) {
            promise.reject(message);
        }
    }

    /**
     * 返回给JS结果
     *
     * @param promise js的回调
     * @param value   结果
     */
    public static void resolveToJs(Promise promise, @Nullable Object value) {
        // The value is passed on as given. A null value resolves the JS side with null.
        if (promise != null) {
            promise.resolve(value);
        }
    }
}
