/*
 * Unchecked exception holding the error code and message read from a failed-status response body.
 */
package com.raldavia.commom.network.exception;

/**
 * 服务器问题 但不是网络问题
 */

public class ApiException extends RuntimeException {
    public final int mCode;
    public final String mMessage;

    public ApiException(int errorcode,String msg) {
        mCode = errorcode;
        mMessage = msg;
    }
}
