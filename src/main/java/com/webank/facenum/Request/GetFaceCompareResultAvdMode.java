/*
 * Posts a face video, with order and identity values, to get a compare result, and delivers the
 * parsed GetResultAvdModeResponse to the callback. The first requestExec chooses between the
 * idCard and none bodies by type; the second always uses the source-photo body and takes the photo
 * type and string from the caller. Each body class copies csrfToken and the other shared values
 * from Param's statics when it is built, so those setters must have run first. The video path only
 * becomes a File on the param's videoFile field; toJson never includes it.
 */
package com.webank.facenum.Request;

import com.webank.mbank.wehttp.WeHttp;
import com.webank.mbank.wehttp.WeReq;
import com.webank.normal.net.BaseResponse;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetFaceCompareResultAvdMode {
    /**
     * Handles only "idCard" and "none"; "sourceImage" and any other value send nothing and leave
     * the callback uncalled, and a null type throws on equals. new File(video) does not check that
     * the path exists, so a missing file is not caught here.
     */
    public static void requestExec(String url, String type, String video, WeReq.WeCallback<GetResultAvdModeResponse> callback) {

        if (type.equals("idCard")) {
            RequestParam requestParam = new RequestParam();
            requestParam.videoFile = new File(video);
            WeHttp.post(url).body(requestParam).execute(GetResultAvdModeResponse.class, callback);
        } else if (type.equals("none")) {
            NoneRequestParam requestParam = new NoneRequestParam();
            requestParam.videoFile = new File(video);
            WeHttp.post(url).body(requestParam).execute(GetResultAvdModeResponse.class, callback);
        }
    }



    /**
     * Unlike the overload above, type is not tested: it is sent as sourcePhotoType whatever its
     * value, with serial as sourcePhotoStr.
     */
    public static void requestExec(String url, String type,String serial, String video, WeReq.WeCallback<GetResultAvdModeResponse> callback) {
            SrcRequestParam requestParam = new SrcRequestParam();
            requestParam.sourcePhotoType = type;
            requestParam.sourcePhotoStr =serial;
            requestParam.videoFile = new File(video);

            WeHttp.post(url).body(requestParam).execute(GetResultAvdModeResponse.class, callback);

    }


    public static class GetResultAvdModeResponse extends BaseResponse<Result> {

    }

    public static class Result implements Serializable {
        public String liveRate;
        public String retry;
        public String sign;
        public String similarity;
    }

    /**
     * Body for "idCard": csrfToken and the base values plus name, idType and idNo; videoFile is
     * carried on the object but not written to the JSON.
     */
    public static class RequestParam extends Param {
        public String csrfToken = getCsrfToken();

        public File videoFile;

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
            paramMap.put("csrfToken", csrfToken);
            paramMap.put("deviceInfo", deviceInfo);
            paramMap.put("version", version);
            paramMap.put("orderNo", orderNo);

            //自定义传入的参数
            paramMap.put("name", name);
            paramMap.put("idType", idType);
            paramMap.put("idNo", idNo);

            return new JSONObject(paramMap).toString();
        }
    }

    /**
     * Body for the source-photo overload; like the others it puts csrfToken ahead of the base
     * values, then the two caller-given photo fields.
     */
    public static class SrcRequestParam extends Param {
        public String csrfToken = getCsrfToken();

        public File videoFile;
        public String sourcePhotoType;
        public String sourcePhotoStr;

        public String deviceInfo = getDeviceInfo();
        public String version = getVersion();
        public String orderNo = getOrderNo();


        @Override
        public String toJson() {
            Map<String, String> paramMap = new HashMap<>();
            //基本参数
            paramMap.put("csrfToken", csrfToken);
            paramMap.put("deviceInfo", deviceInfo);
            paramMap.put("version", version);
            paramMap.put("orderNo", orderNo);

            //自定义传入的参数
            paramMap.put("sourcePhotoType", sourcePhotoType);
            paramMap.put("sourcePhotoStr", sourcePhotoStr);

            return new JSONObject(paramMap).toString();
        }
    }

    /**
     * Body for "none": csrfToken and the three base values only.
     */
    public static class NoneRequestParam extends Param {
        public String csrfToken = getCsrfToken();

        public File videoFile;


        public String deviceInfo = getDeviceInfo();
        public String version = getVersion();
        public String orderNo = getOrderNo();


        @Override
        public String toJson() {
            Map<String, String> paramMap = new HashMap<>();
            //基本参数
            paramMap.put("csrfToken", csrfToken);
            paramMap.put("deviceInfo", deviceInfo);
            paramMap.put("version", version);
            paramMap.put("orderNo", orderNo);

            return new JSONObject(paramMap).toString();
        }
    }

}
