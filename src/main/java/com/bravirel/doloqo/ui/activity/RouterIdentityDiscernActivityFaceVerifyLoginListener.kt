/*
 * Handles the outcome of logging in to the face-verification SDK for
 * RouterIdentityDiscernActivity. On login success it starts the SDK's secure verification screen.
 * A result code of 0 leads to a signed ID-card submission through the activity's presenter; any
 * other code is logged with the face code and message and shown as a failure. A login failure
 * shows a toast, with a separate message for error code -20000.
 */
package com.bravirel.doloqo.ui.activity

import android.os.Bundle
import com.webank.facenum.tools.WbCloudFaceVerifySdk
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.utils.MD5Util
import com.bravirel.doloqo.utils.SLogger
import com.bravirel.doloqo.utils.showToast

/**
 * 刷脸sdk登录监听
 */

class RouterIdentityDiscernActivityFaceVerifyLoginListener(private val activity: RouterIdentityDiscernActivity) : WbCloudFaceVerifySdk.FaceVerifyLoginListener {

    override fun onLoginSuccess() {
        SLogger.e("onLoginSuccess")
        WbCloudFaceVerifySdk.getInstance().startActivityForSecurity(object : WbCloudFaceVerifySdk.FaceVerifyResultForSecureListener {
            override fun onFinish(resultCode: Int, nextShowGuide: Boolean, faceCode: String?, faceMsg: String?, sign: String?, extendData: Bundle?) {
                val faceCodeStr = faceCode ?: ""
                val faceMsgStr = faceMsg ?: ""

                if (resultCode == 0) {
                    showToast(activity, "刷脸成功")

                    val salt = "SIGN_SALT_PLACEHOLDER"
                    // The signature is the lowercase MD5 of name, ID card number, access token and
                    // salt joined in that order; setIdCard then needs name and idCardNo to be
                    // non-null.
                    val md5 = MD5Util.encodetoLowercase(activity.name + activity.idCardNo + Constant.accessToken + salt)
                    activity.mPresenter.setIdCard(Constant.accessToken, activity.name!!, activity.idCardNo!!, md5)
                } else {
                    SLogger.e("刷脸失败！errorCode=$resultCode ;faceCode= $faceCodeStr ;faceMsg=$faceMsgStr ;Sign=$sign")
                    showToast(activity, "刷脸失败")
                    //刷脸失败的提示
                }

            }
        })
    }

    override fun onLoginFailed(errorCode: String, errorMsg: String) {
        SLogger.e("onLoginFailed!$errorMsg")
        if ("-20000" == errorCode) {
            showToast(activity, "传入参数有误")
        } else {
            showToast(activity, "登录刷脸sdk失败")
        }
    }
}
