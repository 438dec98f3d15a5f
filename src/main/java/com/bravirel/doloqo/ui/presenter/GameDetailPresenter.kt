/*
 * Drives a game detail screen: it loads one game's details through GameModel and posts a request
 * that adds that game to the user's games, passing each response through HttpResultFunc. Each
 * subscription is handed to addSubscription. Every callback reaches the view only through
 * getMRootView(), so when no view is attached, results and errors are dropped.
 */
package com.bravirel.doloqo.ui.presenter

import com.huachuang.livemetting.net.HttpResultFunc
import com.bravirel.doloqo.base.BasePresenter
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.net.exception.ExceptionHandle
import com.bravirel.doloqo.ui.contract.GameDetailContract
import com.bravirel.doloqo.ui.model.GameModel

import io.reactivex.functions.Consumer

class GameDetailPresenter : BasePresenter<GameDetailContract.View>(), GameDetailContract.Presenter {
    private val gameModel by lazy { GameModel() }
    override fun addMyGame(gameId: String?) {
        // gameId must be non-null here, because the !! throws before any request is made. The
        // success value is ignored, so only failures ever reach the view.
        val disposable = gameModel.addMyGame(gameId!!, Constant.accessToken).map(HttpResultFunc())
                .subscribe(Consumer { _ ->
                    // nothing to show on success
                }, Consumer { throwable ->
                    getMRootView()?.run {
                        showError(ExceptionHandle.handleException(throwable!!))
                    }
                })
        addSubscription(disposable)
    }

    override fun getHomeData(gameId: String?) {
        getMRootView()?.showLoading()
        // Unlike addMyGame, a null gameId is passed on to the model unchanged. dismissLoading runs
        // on both success and failure, and a null result skips setHomeData but still dismisses.
        val disposable = gameModel.getGameDetail(gameId).map(HttpResultFunc())
                .subscribe(Consumer { gameDetailBean ->
                    getMRootView()?.run {
                        dismissLoading()
                        gameDetailBean?.run {
                            setHomeData(gameDetailBean)
                        }
                    }
                }, Consumer { throwable ->
                    getMRootView()?.run {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(throwable!!))
                    }
                })
        addSubscription(disposable)
    }
}
