/*
 * Declares phone login in two calls: a code request by mobile number, answered with a VerifyBean,
 * then login with mobile id, mobile, code and token; failures arrive as a message.
 */
package com.bravirel.doloqo.ui.contract

import com.bravirel.doloqo.base.IBaseView
import com.bravirel.doloqo.base.IPresenter
import com.bravirel.doloqo.bean.VerifyBean

/**
 *
 * describe :登录契约接口
 */

interface LoginContract {

    interface View : IBaseView {
        fun loginSuccess()
        fun loginFail(msg: String)
        fun showLoading(msg: String)
        fun senVerifyCodeSuc(verifyRes:VerifyBean)
    }

    interface Presenter : IPresenter<View> {
        //获取验证码
        fun getVerifyCode(mobile: String)
        //登录
        fun login(mobileid: String, mobile: String, verifyCode: String, token: String)
    }
}
