package com.bravirel.doloqo.bean;

/**
 * Start parameters of the face check that the server returns for a name and ID card number; the
 * identity screen hands them to the face SDK.
 */
public class IndentityBean {
    private String orderNo;
    private String appId;
    private String userId;
    private String nonce;
    private String sign;
    private String faceId;
    private String version;

    public String getOrderNo() {
        return orderNo;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNonce() {
        return nonce;
    }

    public String getSign() {
        return sign;
    }

    public String getFaceId() {
        return faceId;
    }

    public String getVersion() {
        return version;
    }
}
