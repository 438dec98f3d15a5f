/*
 * Groups the game-related requests used by the UI: new, all, owned and typed game lists, home
 * slides, game details and types, adding or removing owned games, and user info. Each method
 * returns the Observable from one HttpManager call, with its arguments passed straight through. No
 * scheduling, caching or error handling happens in this class. Page numbers, ids and auth tokens
 * are not checked here.
 */
package com.bravirel.doloqo.ui.model

import com.bravirel.doloqo.bean.AllGameBean
import com.bravirel.doloqo.bean.GameDetailBean
import com.bravirel.doloqo.bean.GameTypeBean
import com.bravirel.doloqo.bean.GameTypeListBean
import com.bravirel.doloqo.bean.LoginResBean
import com.bravirel.doloqo.bean.MyGameBean
import com.bravirel.doloqo.bean.NewGameBean
import com.bravirel.doloqo.bean.NullRes
import com.bravirel.doloqo.bean.SlideShowBean
import com.bravirel.doloqo.net.BaseResponse
import com.bravirel.doloqo.net.HttpManager

import io.reactivex.Observable

class GameModel {

    public fun refersh(): Observable<BaseResponse<LoginResBean>> {
        return HttpManager.login()
    }

    public fun loadMore(): Observable<BaseResponse<LoginResBean>> {
        return HttpManager.login()
    }

    public fun getNewGames(page: Int): Observable<BaseResponse<NewGameBean>> {
        return HttpManager.getNewGames(page)
    }

    public fun getHomeSlideShow(): Observable<BaseResponse<SlideShowBean>> {
        return HttpManager.getSlideShow()
    }

    public fun getAllGames(page: Int): Observable<BaseResponse<AllGameBean>> {
        return HttpManager.getAllGames(page)
    }

    public fun getMyGame(page: Int, authtoken: String): Observable<BaseResponse<MyGameBean>> {
        return HttpManager.getMyGame(page, authtoken)
    }

    public fun addMyGame(gameId: String, authtoken: String): Observable<BaseResponse<NullRes>> {
        return HttpManager.addMyGame(gameId, authtoken)

    }

    public fun delMyGame(gameId: String, authtoken: String): Observable<BaseResponse<NullRes>> {
        return HttpManager.delMyGame(gameId, authtoken)

    }

    /**
     * gameId may be null and is passed on as is, since this class does not reject it.
     */
    public fun getGameDetail(gameId: String?): Observable<BaseResponse<GameDetailBean>> {
        return HttpManager.getGameDetail(gameId)
    }

    public fun getGameTypes(): Observable<BaseResponse<GameTypeBean>> {
        return HttpManager.getGameType()
    }

    /**
     * Overload without a page number. The overload below takes a page and forwards to the
     * HttpManager variant that also takes one.
     */
    public fun getGameListByType(typeId: String): Observable<BaseResponse<GameTypeListBean>> {
        return HttpManager.getGameListByType(typeId)
    }

    public fun getGameListByType(typeId: String, page: Int): Observable<BaseResponse<GameTypeListBean>> {
        return HttpManager.getGameListByType(typeId, page)
    }

    /**
     * Same request as IndentityModel.getUserInfo. Both return the user entity for the given token.
     */
    public fun getUserInfo(authToken: String): Observable<BaseResponse<LoginResBean.UserEntity>> {
        return HttpManager.getUserInfo(authToken)
    }

    /**
     * Sends the mobile id for the token's user and yields the user entity from the response.
     */
    public fun updateMobileId(authToken:String,mobileId:String) : Observable<BaseResponse<LoginResBean.UserEntity>>{
        return  HttpManager.updateMobileId(authToken, mobileId)
    }
}
