/*
 * Maps any error from a request to a ResponseThrowable that carries a numeric code and a message
 * for the user, keeping the original error as the cause.
 */
package com.raldavia.commom.network.exception;

import com.google.gson.JsonParseException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * 把请求中的异常变成带错误码和可读文字的 ResponseThrowable
 */
public class ExceptionHandle {

    /**
     * Local codes run from 1000 to 1004; an ApiException keeps the server's own code instead.
     */
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int HTTP_ERROR = 1003;
    public static final int NO_DATA = 1004;

    /**
     * Checks run in order and the first matching type wins. Anything unmatched becomes UNKNOWN.
     */
    public static ResponseThrowable handleException(Throwable e) {
        if (e instanceof ApiException) {
            // 服务器的错误码和 msg
            ApiException apiException = (ApiException) e;
            return new ResponseThrowable(e, apiException.mCode, apiException.mMessage);
        } else if (e instanceof HttpException) {
            // Example: an HTTP 500 reply gives code 1003 and a message that contains 500.
            return new ResponseThrowable(e, HTTP_ERROR, "服务器错误(" + ((HttpException) e).code() + ")");
        } else if (e instanceof SuccessButNoDataException) {
            return new ResponseThrowable(e, NO_DATA, "暂无数据");
        } else if (e instanceof JsonParseException) {
            return new ResponseThrowable(e, PARSE_ERROR, "数据解析错误");
        } else if (e instanceof IOException) {
            // 连不上、超时、找不到主机
            return new ResponseThrowable(e, NETWORK_ERROR, "网络连接失败, 请稍后重试");
        }
        return new ResponseThrowable(e, UNKNOWN, "未知错误");
    }

    public static class ResponseThrowable extends Exception {
        public int code;
        public String message;

        public ResponseThrowable(Throwable throwable, int code, String message) {
            // The message is also passed to Exception, so getMessage returns the same text.
            super(message, throwable);
            this.code = code;
            this.message = message;
        }
    }
}
