/*
 * Wraps the consumption query by forwarding it to HttpManager.
 */
package com.bravirel.doloqo.ui.model

import com.bravirel.doloqo.bean.ConsumeBean
import com.bravirel.doloqo.net.BaseResponse
import com.bravirel.doloqo.net.HttpManager

import io.reactivex.Observable

class ConsumeModel {
    fun getMyConsume(authtoken: String, paiedwithcash: String): Observable<BaseResponse<ConsumeBean>> {
        // The first and fourth arguments are fixed literals, so callers choose only the token and
        // the paiedwithcash value.
        return HttpManager.getMyConsume("unreceive",authtoken,paiedwithcash,"yes")
    }
}
