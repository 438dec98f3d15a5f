/*
 * Holds the session values every request body reads, as static fields behind static setters and
 * getters, so one set of values is shared by all request classes in the process. Callers set them
 * before building a request; the request classes copy them in their field initializers, so later
 * changes only affect requests built afterwards. updateDeviceInfo is the one method that changes a
 * value based on its current state.
 */
package com.webank.facenum.Request;

import com.webank.normal.net.BaseParam;
import com.webank.normal.tools.WLogger;

public abstract class Param extends BaseParam {

    //  Appid
    private static String appId;
    //用户ID
    private static String userId;

    /**
     * No field is given a value here; every getter returns null until its setter runs.
     */
    private static String deviceInfo;
    private static String version;
    private static String orderNo;
    private static String csrfToken;
    private static String name;
    private static String idType;
    private static String idNo;
    //bizeSeqNo
    private static String bizeSeqNo;


    //验证类型
    private static String compareMode;


    //  Ip
    private static String clinetIp;

    public static void setAppId(String appId) {
        Param.appId = appId;
    }

    public static void setUserId(String userId) {
        Param.userId = userId;
    }

    public static void setDeviceInfo(String deviceInfo) {
        Param.deviceInfo = deviceInfo;
    }

    public static void setVersion(String version) {
        Param.version = version;
    }

    public static void setOrderNo(String orderNo) {
        Param.orderNo = orderNo;
    }

    public static void setCsrfToken(String csrfToken) {
        Param.csrfToken = csrfToken;
    }

    public static void setName(String name) {
        Param.name = name;
    }

    public static void setIdType(String idType) {
        Param.idType = idType;
    }

    public static void setIdNo(String idNo) {
        Param.idNo = idNo;
    }

    public static void setClinetIp(String clinetIp) {
        Param.clinetIp = clinetIp;
    }

    public static void setBizeSeqNo(String bizeSeqNo) {
        Param.bizeSeqNo = bizeSeqNo;
    }

    public static void setCompareMode(String compareMode) {
        Param.compareMode = compareMode;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getDeviceInfo() {
        return deviceInfo;
    }

    public static String getVersion() {
        return version;
    }

    public static String getOrderNo() {
        return orderNo;
    }

    public static String getCsrfToken() {
        return csrfToken;
    }

    public static String getName() {
        return name;
    }

    public static String getIdType() {
        return idType;
    }

    public static String getIdNo() {
        return idNo;
    }

    public static String getClinetIp() {
        return clinetIp;
    }

    public static String getBizeSeqNo() {
        return bizeSeqNo;
    }

    public static String getCompareMode() {
        return compareMode;
    }


    // Appends the live image info to deviceInfo once; later calls leave it unchanged
    public static String updateDeviceInfo(String liveImageInfo) {
        // The test looks for the substring "liveImage" anywhere in deviceInfo, not for the
        // argument itself. Example: deviceInfo "d1" and argument "|liveImage=x" give
        // "d1|liveImage=x"; a second call finds the substring and returns it as is. If the
        // argument lacks that substring, each call appends it again. A null deviceInfo throws
        // NullPointerException, so setDeviceInfo must run first.
        if (deviceInfo.contains("liveImage")) {
            WLogger.e("Param", "already has liveImage info!No need to add!");
            WLogger.d("Param", "deviceInfo=" + deviceInfo);
        } else {
            WLogger.d("Param", "before deviceInfo=" + deviceInfo);
            WLogger.d("Param", "add liveImage info");
            deviceInfo =deviceInfo+liveImageInfo;
            WLogger.d("Param", "after deviceInfo=" + deviceInfo);
        }

        return deviceInfo;
    }
}
