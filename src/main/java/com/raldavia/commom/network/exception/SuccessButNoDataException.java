package com.raldavia.commom.network.exception;

/**
 * 接口返回成功 但是没有数据
 */

public class SuccessButNoDataException extends RuntimeException {
}
