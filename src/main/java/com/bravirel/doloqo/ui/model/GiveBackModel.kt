/*
 * Wraps the bill-list request, passing the auth token and integer status straight to HttpManager.
 */
package com.bravirel.doloqo.ui.model

import com.bravirel.doloqo.bean.GiveBackBean
import com.bravirel.doloqo.net.BaseResponse
import com.bravirel.doloqo.net.HttpManager

import io.reactivex.Observable

class GiveBackModel{
    fun getBillList(authtoken:String,status:Int): Observable<BaseResponse<GiveBackBean>>{
        return HttpManager.getBillList(authtoken,status)
    }
}
