// Stand-in for the WeBank cloud face-verify SDK entry point: holds the session, logs in to the face server, starts the verify screen.
package com.webank.facenum.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.webank.facenum.Request.LoginRequest;
import com.webank.facenum.Request.Param;
import com.webank.facenum.ui.FaceVerifyActivity;
import com.webank.facenum.ui.FaceVerifyStatus;
import com.webank.mbank.wehttp.WeReq;
import com.webank.normal.tools.WLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WbCloudFaceVerifySdk {
    private static final String TAG = "WbCloudFaceVerifySdk";
    /** Login path under the face server's base URL (setting "doloqo.face.url"). */
    public static final String LOGIN_PATH = "api/server/login";
    /** Response header in which the face server hands out the session token sent as csrfToken later. */
    public static final String CSRF_TOKEN_HEADER = "csrfToken";
    /** Error code for bad input to initSdk. */
    public static final String ERROR_PARAMS = "-20000";
    /** Identity document type sent with compareType idCard: the resident ID card. */
    private static final String ID_TYPE_ID_CARD = "01";

    public interface FaceVerifyLoginListener {
        void onLoginSuccess();

        void onLoginFailed(String errorCode, String errorMsg);
    }

    public interface FaceVerifyResultForSecureListener {
        void onFinish(int resultCode, boolean nextShowGuide, String faceCode, String faceMsg, String sign, Bundle extendData);
    }

    private static WbCloudFaceVerifySdk instance;
    private static String netType;

    private Context context;
    private FaceVerifyResultForSecureListener resultListener;
    private boolean finishedVerify;
    private String compareType = "idCard";
    /**
     * Always white. The SDK itself can take the color mode (white or black) from the initSdk data,
     * but this stub reads no such key.
     */
    private final String colorMode = "white";
    private String srcPhotoType;
    private String srcPhotoString;
    private String videoPath;
    private String picPath;
    private String lipString;

    public static synchronized WbCloudFaceVerifySdk getInstance() {
        if (instance == null) {
            instance = new WbCloudFaceVerifySdk();
        }
        return instance;
    }

    public static void setNetType(String type) {
        netType = type;
    }

    /**
     * Starts a verify session. data carries orderNo, appId, userId, nonce, sign, faceId, version,
     * name, idNo, compareType ("idCard" by default, or "sourceImage" with srcPhotoType and
     * srcPhotoString, or "none"). Logs in to the face server and answers through listener.
     */
    public void initSdk(Context context, Bundle data, final FaceVerifyLoginListener listener) {
        this.context = context;
        Bundle in = data == null ? new Bundle() : data;
        finishedVerify = false;
        resultListener = null;
        videoPath = null;
        picPath = null;
        lipString = null;

        String type = in.getString("compareType");
        compareType = TextUtils.isEmpty(type) ? "idCard" : type;
        srcPhotoType = in.getString("srcPhotoType");
        srcPhotoString = in.getString("srcPhotoString");
        String orderNo = in.getString("orderNo");
        String name = in.getString("name");
        String idNo = in.getString("idNo");

        if (!"idCard".equals(compareType) && !"sourceImage".equals(compareType) && !"none".equals(compareType)) {
            listener.onLoginFailed(ERROR_PARAMS, "unknown compareType: " + compareType);
            return;
        }
        if (TextUtils.isEmpty(orderNo)) {
            listener.onLoginFailed(ERROR_PARAMS, "orderNo is empty");
            return;
        }
        if ("idCard".equals(compareType) && (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNo))) {
            listener.onLoginFailed(ERROR_PARAMS, "name or idNo is empty");
            return;
        }

        String appId = in.getString("appId");
        String userId = in.getString("userId");
        String version = in.getString("version");
        setNetType(NetworkUtil.getNetworkType(context.getApplicationContext()));
        Param.setAppId(appId);
        Param.setUserId(userId);
        Param.setVersion(version);
        Param.setOrderNo(orderNo);
        Param.setName(name);
        Param.setIdNo(idNo);
        Param.setIdType("idCard".equals(compareType) ? ID_TYPE_ID_CARD : null);
        Param.setCompareMode(compareType);
        Param.setCsrfToken(null);
        Param.setDeviceInfo("model=" + Build.MODEL + ";os=Android " + Build.VERSION.RELEASE + ";net=" + netType);

        String url = LOGIN_PATH
                + "?appId=" + enc(appId)
                + "&version=" + enc(version)
                + "&nonce=" + enc(in.getString("nonce"))
                + "&userId=" + enc(userId)
                + "&sign=" + enc(in.getString("sign"))
                + "&faceId=" + enc(in.getString("faceId"));

        LoginRequest.requestExec(url, compareType, new WeReq.WeCallback<LoginRequest.LoginResponse>() {
            @Override
            public void onStart(WeReq request) {
            }

            @Override
            public void onSuccess(WeReq request, LoginRequest.LoginResponse response) {
                if (response == null) {
                    listener.onLoginFailed(String.valueOf(WeReq.ERROR_PARSE), "empty login response");
                    return;
                }
                if (!"0".equals(response.code)) {
                    listener.onLoginFailed(response.code == null ? String.valueOf(WeReq.ERROR_PARSE) : response.code, response.msg);
                    return;
                }
                Param.setCsrfToken(request.header(CSRF_TOKEN_HEADER));
                if (response.result != null && !TextUtils.isEmpty(response.result.lips)) {
                    lipString = response.result.lips.replaceAll(" ", "");
                }
                WLogger.d(TAG, "login ok, lips from login: " + lipString);
                listener.onLoginSuccess();
            }

            @Override
            public void onFailed(WeReq request, int httpCode, int errorCode, String msg, IOException e) {
                WLogger.w(TAG, "login failed: http " + httpCode + " " + msg);
                listener.onLoginFailed(String.valueOf(errorCode), msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private static String enc(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** Opens the verify screen; its outcome goes to listener.onFinish. */
    public void startActivityForSecurity(FaceVerifyResultForSecureListener listener) {
        if (context == null) {
            throw new IllegalStateException("initSdk must be called first");
        }
        resultListener = listener;
        finishedVerify = false;
        Intent intent = new Intent(context, FaceVerifyActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void setIsFinishedVerify(boolean finished) {
        finishedVerify = finished;
    }

    public boolean isFinishedVerify() {
        return finishedVerify;
    }

    public FaceVerifyResultForSecureListener getFaceVerifyResultForSecureListener() {
        return resultListener;
    }

    public String getColorMode() {
        return colorMode;
    }

    public String getCompareType() {
        return compareType;
    }

    /** This SDK reads digits aloud (lip reading with a volume check). */
    public FaceVerifyStatus.Mode getFaceMode() {
        return FaceVerifyStatus.Mode.ADVANCED;
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setPicPath(String path) {
        picPath = path;
    }

    public void setLipString(String lips) {
        lipString = lips;
    }

    public String getLipString() {
        return lipString;
    }

    /** The stand-in has no result pages; the upload page reports to the listener itself. */
    public boolean isShowSuccessPage() {
        return false;
    }

    /**
     * Always false, like isShowSuccessPage. The SDK itself takes the show-success-page and
     * show-fail-page choices from the initSdk data, but this stub reads neither key.
     */
    public boolean isShowFailPage() {
        return false;
    }

    public String getSrcPhotoType() {
        return srcPhotoType;
    }

    public String getSrcPhotoString() {
        return srcPhotoString;
    }
}
