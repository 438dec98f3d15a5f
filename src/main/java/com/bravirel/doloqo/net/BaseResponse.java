package com.bravirel.doloqo.net;

/**
 * Wrapper of every API answer: {"code": 0, "msg": "...", "data": ...}. code 0 means success and
 * data holds the payload; any other code is a failure whose msg is shown to the user.
 */
public class BaseResponse<T> {

    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
