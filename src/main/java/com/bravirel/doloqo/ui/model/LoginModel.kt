/*
 * Wraps the login and verification-code requests.
 */
package com.bravirel.doloqo.ui.model

import com.bravirel.doloqo.bean.LoginResBean
import com.bravirel.doloqo.bean.VerifyBean
import com.bravirel.doloqo.net.BaseResponse
import com.bravirel.doloqo.net.HttpManager

import io.reactivex.Observable

class LoginModel{

    /**
     * token and code reach HttpManager.login in swapped order, with code first, so callers must
     * follow this method's parameter order.
     */
    fun login(mobile: String, mobileId:String, token : String ,code : String): Observable<BaseResponse<LoginResBean>>{
        return HttpManager.login( mobile,mobileId,code,token)
    }

    fun getVerifyCode(mobile: String): Observable<BaseResponse<VerifyBean>>{
        return HttpManager.getVerifyCode(mobile)
    }
}
