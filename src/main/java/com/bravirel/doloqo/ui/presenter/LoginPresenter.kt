/*
 * Handles phone-number login in two steps: requesting an SMS verification code, then logging in
 * with it. Both paths check their inputs on the client before calling LoginModel, and report empty
 * fields through loginFail without any network call. A successful login saves the user as JSON in
 * shared preferences and sets the in-memory user and access token before the view is told.
 */
package com.bravirel.doloqo.ui.presenter

import com.google.gson.Gson
import com.huachuang.livemetting.net.HttpResultFunc
import com.bravirel.doloqo.DLQApplication
import com.bravirel.doloqo.base.BasePresenter
import com.bravirel.doloqo.bean.LoginResBean
import com.bravirel.doloqo.bean.VerifyBean
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.net.exception.ExceptionHandle
import com.bravirel.doloqo.ui.contract.LoginContract
import com.bravirel.doloqo.ui.model.LoginModel
import com.bravirel.doloqo.utils.SharedPreferencesHelper

import io.reactivex.functions.Consumer

class LoginPresenter : BasePresenter<LoginContract.View>(), LoginContract.Presenter {

    private val loginModel: LoginModel by lazy {
        LoginModel()
    }

    /**
     * Mobile is checked before verifyCode, so when both are empty only the phone-number message is
     * shown.
     */
    override fun login(
        mobileid: String,
        mobile: String,
        verifyCode: String,
        token: String
    ) {
        if (mobile.isEmpty())
            mRootView?.loginFail("手机号不能为空")
        else if (verifyCode.isEmpty())
            mRootView?.loginFail("验证码不能为空")
        else {
            mRootView?.showLoading("登录中...")
            // The model takes its arguments in a different order from this method (mobile,
            // mobileid, token, verifyCode), so keep that order if either signature changes.
            val disposable = loginModel
                    .login(mobile, mobileid, token, verifyCode)
                    .map(HttpResultFunc())
                    .subscribe(object : Consumer<LoginResBean> {
                        override fun accept(user: LoginResBean) {
                            // The save happens inside run, so if the view is already detached the
                            // user is neither stored nor set as the current user.
                            mRootView?.run {
                                dismissLoading()
                                val gson= Gson()
                                val json=gson.toJson(user)
                                // Stored under "KEY_USER" as Gson JSON, so whatever reads it back
                                // must deserialize it into LoginResBean.
                                SharedPreferencesHelper.setString(DLQApplication.context,"KEY_USER",json)
                                DLQApplication.userInfo=user
                                // Later requests read this token from Constant, so it must be set
                                // before loginSuccess moves the view on.
                                Constant.accessToken=user.authtoken
                                loginSuccess()
                            }
                        }

                    }, object : Consumer<Throwable> {
                        override fun accept(throwable: Throwable) {
                            mRootView?.run {
                                dismissLoading()
                                loginFail(ExceptionHandle.handleException(throwable))
                            }
                        }

                    })
            addSubscription(disposable)
        }
    }


    /**
     * Code-request failures are reported through loginFail, the same callback used for login
     * errors.
     */
    override fun getVerifyCode(mobile: String) {
        if (mobile.isEmpty())
            mRootView?.loginFail("手机号不能为空")
        else {
            mRootView?.showLoading()
            val disposable = loginModel
                    .getVerifyCode(mobile)
                    .map(HttpResultFunc())
                    .subscribe(object : Consumer<VerifyBean> {
                        override fun accept(verify: VerifyBean) {
                            mRootView?.run {
                                dismissLoading()
                                senVerifyCodeSuc(verify)
                            }
                        }

                    }, object : Consumer<Throwable> {
                        override fun accept(throwable: Throwable) {
                            mRootView?.run {
                                dismissLoading()
                                loginFail(ExceptionHandle.handleException(throwable))
                            }
                        }

                    })
            addSubscription(disposable)
        }


    }


}
