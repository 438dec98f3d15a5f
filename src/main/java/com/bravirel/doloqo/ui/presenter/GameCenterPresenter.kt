/*
 * Fetches the list of game types from GameModel.getGameTypes and hands it to
 * GameCenterContract.View through setTypeData, showing the loading indicator while the request
 * runs.
 */
package com.bravirel.doloqo.ui.presenter

import com.huachuang.livemetting.net.HttpResultFunc
import com.bravirel.doloqo.base.BasePresenter
import com.bravirel.doloqo.net.exception.ExceptionHandle
import com.bravirel.doloqo.ui.contract.GameCenterContract
import com.bravirel.doloqo.ui.model.GameModel

class GameCenterPresenter : BasePresenter<GameCenterContract.View>(), GameCenterContract.Presenter {
    private val gameModel by lazy {
        GameModel()
    }

    override fun getGameType() {
        mRootView?.showLoading()

        val disposable = gameModel.getGameTypes()
            .map(HttpResultFunc())
            .subscribe({ gameTypeBean ->
                mRootView?.apply {
                    // The indicator is dismissed on both success and error, and before the null
                    // check, so it clears once the request returns either a result or an error.
                    dismissLoading()
                    if (gameTypeBean != null) {
                        setTypeData(gameTypeBean)
                    }
                }

            }, { throwable ->
                mRootView?.apply {
                    dismissLoading()
                    showError(ExceptionHandle.handleException(throwable))
                }
            })
        addSubscription(disposable)
    }
}
