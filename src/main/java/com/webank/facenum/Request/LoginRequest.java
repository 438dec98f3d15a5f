/*
 * Posts the login request that opens a face check and hands the parsed LoginResponse, whose Result
 * holds lips and agreement fields, to the callback. requestExec picks a body class by type, and
 * each body copies deviceInfo, version, orderNo and compareType from Param's statics when built,
 * with the idCard body adding name and id values. These classes extend BaseParam directly and read
 * Param through its static getters, so the shared values must be set before the call.
 */
package com.webank.facenum.Request;

import com.webank.mbank.wehttp.WeHttp;
import com.webank.mbank.wehttp.WeReq;
import com.webank.normal.net.BaseParam;
import com.webank.normal.net.BaseResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginRequest {

    /**
     * "sourceImage" and "none" build the same SrcRequestParam, so they send identical bodies; any
     * other type sends nothing and never calls back, and a null type throws on equals.
     */
    public static void requestExec(String url, String type, WeReq.WeCallback<LoginResponse> callback) {

        if (type.equals("idCard")) {
            RequestParam requestParam = new RequestParam();
            WeHttp.post(url).bodyJson(requestParam).execute(LoginResponse.class, callback);
        } else if (type.equals("sourceImage")) {
            SrcRequestParam requestParam = new SrcRequestParam();
            WeHttp.post(url).bodyJson(requestParam).execute(LoginResponse.class, callback);
        }
        else if (type.equals("none")) {
            SrcRequestParam requestParam = new SrcRequestParam();
            WeHttp.post(url).bodyJson(requestParam).execute(LoginResponse.class, callback);
        }
    }

    public static class LoginResponse extends BaseResponse<Result> {

    }

    public static class Result implements Serializable {
        public String lips;
        public String needAuth;
        public String protocolCorpName;
        public String protocolName;
    }

    /**
     * Body for "idCard"; compareType is filled from Param.getCompareMode, so the JSON key and the
     * stored name differ.
     */
    public static class RequestParam extends BaseParam {
        public String deviceInfo = Param.getDeviceInfo();
        public String version = Param.getVersion();
        public String orderNo = Param.getOrderNo();
        public String name = Param.getName();
        public String idType = Param.getIdType();
        public String idNo = Param.getIdNo();
        public String compareType = Param.getCompareMode();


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
            paramMap.put("compareType", compareType);

            return new JSONObject(paramMap).toString();
        }
    }

    /**
     * Same as RequestParam without name, idType and idNo; used for both "sourceImage" and "none".
     */
    public static class SrcRequestParam extends BaseParam {
        public String deviceInfo = Param.getDeviceInfo();
        public String version = Param.getVersion();
        public String orderNo = Param.getOrderNo();
        public String compareType = Param.getCompareMode();

        @Override
        public String toJson() {
            Map<String, String> paramMap = new HashMap<>();
            //基本参数
            paramMap.put("deviceInfo", deviceInfo);
            paramMap.put("version", version);
            paramMap.put("orderNo", orderNo);
            paramMap.put("compareType", compareType);

            return new JSONObject(paramMap).toString();
        }
    }
}
