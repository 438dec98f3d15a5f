/*
 * Forwards shop and game-listing requests to HttpManager and hands back its Observables untouched.
 * The class keeps no state, so calls are independent. Page numbers pass straight through with no
 * bounds check here.
 */
package com.bravirel.doloqo.ui.model

import com.bravirel.doloqo.bean.GameTypeBean
import com.bravirel.doloqo.bean.GameTypeListBean
import com.bravirel.doloqo.bean.LoginResBean
import com.bravirel.doloqo.bean.NewGameBean
import com.bravirel.doloqo.bean.ShopDetailBean
import com.bravirel.doloqo.bean.ShopListBean
import com.bravirel.doloqo.bean.SlideShowBean
import com.bravirel.doloqo.net.BaseResponse
import com.bravirel.doloqo.net.HttpManager
import io.reactivex.Observable

class ShopModel {

    fun getNewGames(page: Int): Observable<BaseResponse<NewGameBean>> = HttpManager.getNewGames(page)

    fun getShopSlideShow(): Observable<BaseResponse<SlideShowBean>> = HttpManager.getShopSlideShow()

    fun getAllGoods(page: Int): Observable<BaseResponse<ShopListBean>> = HttpManager.getAllGoods(page)

    /**
     * A null goodId is forwarded as is, and nothing here rejects it.
     */
    fun getGoodDetail(goodId: String?): Observable<BaseResponse<ShopDetailBean>> = HttpManager.getGoodDetail(goodId)

    /**
     * Delegates to HttpManager.getGameType, singular, despite this method's plural name.
     */
    fun getGameTypes(): Observable<BaseResponse<GameTypeBean>> = HttpManager.getGameType()

    /**
     * This overload sends no page, leaving paging to whatever HttpManager does without one.
     */
    fun getGameListByType(typeId: String): Observable<BaseResponse<GameTypeListBean>> = HttpManager.getGameListByType(typeId)

    fun getGameListByType(typeId: String, page: Int): Observable<BaseResponse<GameTypeListBean>> =
        HttpManager.getGameListByType(typeId, page)

    /**
     * Identical delegation to PayModel.getUserInfo.
     */
    fun getUserInfo(authToken: String):
            Observable<BaseResponse<LoginResBean.UserEntity>> =
        HttpManager.getUserInfo(authToken)

}
