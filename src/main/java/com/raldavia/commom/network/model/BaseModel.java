package com.raldavia.commom.network.model;

/**
 * 接口返回的外层: {code, msg, data}, code 为 0 表示成功; data 由 CommonResponseBodyConverter 另行解析
 */
public class BaseModel {

    public static final int SUCCESS = 0;

    public int code;
    public String msg;

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
