/*
 * Groups the identity and bank-card verification requests and the user-info lookup. Each forwards
 * its arguments to HttpManager and returns its Observable.
 */
package com.bravirel.doloqo.ui.model

import com.bravirel.doloqo.bean.IndentityBean
import com.bravirel.doloqo.bean.LoginResBean
import com.bravirel.doloqo.bean.NullRes
import com.bravirel.doloqo.net.BaseResponse
import com.bravirel.doloqo.net.HttpManager

import io.reactivex.Observable

class IndentityModel {

    fun liveVerify(authtoken: String, name: String, id_card_no: String): Observable<BaseResponse<IndentityBean>> {
        return HttpManager.liveVerify(authtoken, name, id_card_no)
    }

    /**
     * bank_mobile precedes bank_card_number here, matching the order of the HttpManager call.
     */
    fun verifyBankCode(authtoken: String,bank_mobile : String,bank_card_number:String) : Observable<BaseResponse<NullRes>>{
        return HttpManager.verifyBankCode(authtoken,bank_mobile,bank_card_number)
    }
    /**
     * Unlike liveVerify, this also sends a sign value and yields the updated user entity.
     */
    fun setIdCard(authtoken: String, name: String, id_card_no: String, sign: String): Observable<BaseResponse<LoginResBean.UserEntity>> {
        return HttpManager.setIdCard(authtoken, name, id_card_no, sign)
    }

    /**
     * The response body is typed as a plain String rather than a bean.
     */
    fun commitVerify(authtoken: String, bank_name: String, bank_mobile: String, bank_card_number: String): Observable<BaseResponse<String>>{
        return HttpManager.commitVerify(authtoken, bank_name, bank_mobile, bank_card_number)
    }

    fun getUserInfo(authToken: String): Observable<BaseResponse<LoginResBean.UserEntity>>{
        return HttpManager.getUserInfo(authToken)
    }
}
