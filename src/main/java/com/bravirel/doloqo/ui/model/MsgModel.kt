/*
 * Wraps the message-list request, returning HttpManager's Observable for the given auth token.
 */
package com.bravirel.doloqo.ui.model

import com.bravirel.doloqo.bean.MessageBean
import com.bravirel.doloqo.net.BaseResponse
import com.bravirel.doloqo.net.HttpManager

import io.reactivex.Observable

class MsgModel{
    fun getMyMsg(authtoken: String): Observable<BaseResponse<MessageBean>>{
        return HttpManager.getMyMsg(authtoken)
    }
}
