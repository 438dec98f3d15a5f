/*
 * Wraps the gift requests: listing a user's gifts and fetching one gift by id. Each returns
 * HttpManager's Observable for the given auth token.
 */
package com.bravirel.doloqo.ui.model

import com.bravirel.doloqo.bean.MyGiftBean
import com.bravirel.doloqo.bean.ReciveGiftBean
import com.bravirel.doloqo.net.BaseResponse
import com.bravirel.doloqo.net.HttpManager

import io.reactivex.Observable

class GiftModel {
    fun getMyGifts(authtoken: String): Observable<BaseResponse<MyGiftBean>> {
        return HttpManager.getMyGifts(authtoken)
    }

    fun fetchGift(gift_id: String, authtoken: String): Observable<BaseResponse<ReciveGiftBean>> {
        return HttpManager.fetchGift(gift_id, authtoken)
    }
}
