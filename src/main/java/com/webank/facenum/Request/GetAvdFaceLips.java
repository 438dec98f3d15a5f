/*
 * Posts a JSON request for the lips data of a face check and hands the parsed
 * GetAvdFaceLipsResponse, whose data is a Result, to the caller's callback. requestExec picks one
 * of three parameter classes by the type string, and each class builds its body in toJson from the
 * shared values that Param holds as statics. Those values are copied in the field initializers
 * when the parameter object is built. So Param's setters must run before requestExec, and a later
 * setter call does not change a request object already made.
 */
package com.webank.facenum.Request;

import com.webank.mbank.wehttp.WeHttp;
import com.webank.mbank.wehttp.WeReq;
import com.webank.normal.net.BaseResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetAvdFaceLips {
    /**
     * Only "idCard", "sourceImage" and "none" send anything; any other type returns with no
     * request and the callback is never called, and a null type throws NullPointerException on
     * equals. str is sent as loginException for the first two types and ignored for "none".
     */
    public static void requestExec(String url, String type, String str, WeReq.WeCallback<GetAvdFaceLipsResponse> callback) {

        if (type.equals("idCard")) {
            RequestParam requestParam = new RequestParam();
            requestParam.loginException =str;
            WeHttp.post(url).bodyJson(requestParam).execute(GetAvdFaceLipsResponse.class, callback);
        } else if (type.equals("sourceImage")) {
            SrcRequestParam requestParam = new SrcRequestParam();
            requestParam.loginException =str;
            WeHttp.post(url).bodyJson(requestParam).execute(GetAvdFaceLipsResponse.class, callback);
        }
        else if (type.equals("none")) {
            NoneRequestParam requestParam = new NoneRequestParam();
            WeHttp.post(url).bodyJson(requestParam).execute(GetAvdFaceLipsResponse.class, callback);
        }
    }

    public static class GetAvdFaceLipsResponse extends BaseResponse<Result> {

    }

    public static class Result implements Serializable {
        public String bizSeqNo;
        public String lips;
        public String orderNo;
        public String submitKey;
    }

    /**
     * Body for the "sourceImage" type: the three base values plus loginException, with no name or
     * id fields.
     */
    public static class SrcRequestParam extends Param {

        public String loginException;

        public String deviceInfo = getDeviceInfo();
        public String version = getVersion();
        public String orderNo = getOrderNo();


        @Override
        public String toJson() {
            Map<String, String> paramMap = new HashMap<>();
            //基本参数
            paramMap.put("deviceInfo", deviceInfo);
            paramMap.put("version", version);
            paramMap.put("orderNo", orderNo);

            //自定义传入的参数
            paramMap.put("loginException", loginException);
            return new JSONObject(paramMap).toString();
        }
    }

    /**
     * Body for "idCard": adds the holder's name, idType and idNo read from Param to the base
     * values and loginException.
     */
    public static class RequestParam extends Param {
        public String loginException;

        public String deviceInfo = getDeviceInfo();
        public String version = getVersion();
        public String orderNo = getOrderNo();
        public String name = getName();
        public String idType = getIdType();
        public String idNo = getIdNo();


        @Override
        public String toJson() {
            Map<String, String> paramMap = new HashMap<>();
            //基本参数
            paramMap.put("deviceInfo", deviceInfo);
            paramMap.put("version", version);
            paramMap.put("orderNo", orderNo);

            //自定义传入的参数
            paramMap.put("name", name);
            paramMap.put("idType", idType);
            paramMap.put("idNo", idNo);
            paramMap.put("loginException", loginException);

            return new JSONObject(paramMap).toString();
        }
    }

    /**
     * Body for "none": only deviceInfo, version and orderNo, with no caller-supplied value.
     */
    public static class NoneRequestParam extends Param {
        public String deviceInfo = getDeviceInfo();
        public String version = getVersion();
        public String orderNo = getOrderNo();


        @Override
        public String toJson() {
            Map<String, String> paramMap = new HashMap<>();
            //基本参数
            paramMap.put("deviceInfo", deviceInfo);
            paramMap.put("version", version);
            paramMap.put("orderNo", orderNo);

            return new JSONObject(paramMap).toString();
        }
    }
}
