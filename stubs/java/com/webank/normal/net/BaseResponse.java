// Stand-in for the WeBank face SDK's response wrapper {"code": "0", "msg": "...", "result": {...}}.
package com.webank.normal.net;

public class BaseResponse<T> {
    /** "0" means success. */
    public String code;
    public String msg;
    public T result;
}
