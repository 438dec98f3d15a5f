/*
 * Loads the full game list in pages from GameModel.getAllGames and feeds it to
 * GameCenterAllItemContract.View. requestHomeData and refersh both fetch page 1. The first shows
 * and dismisses the loading indicator and calls setHomeData, while the second calls
 * setRefershData. loadMoreData fetches whatever page the caller gives and hands it to setMoreData.
 * The presenter keeps no paging state, so the caller must track the page number. Each disposable
 * goes to addSubscription.
 */
package com.bravirel.doloqo.ui.presenter

import com.huachuang.livemetting.net.HttpResultFunc
import com.bravirel.doloqo.base.BasePresenter
import com.bravirel.doloqo.net.exception.ExceptionHandle
import com.bravirel.doloqo.ui.contract.GameCenterAllItemContract
import com.bravirel.doloqo.ui.model.GameModel

class GameCenterAllItemPresenter : BasePresenter<GameCenterAllItemContract.View>(), GameCenterAllItemContract.Presenter {
    private val gameModel by lazy {
        GameModel()
    }

    override fun requestHomeData() {
        mRootView?.showLoading()

        val disposable = gameModel.getAllGames(1)
            .map(HttpResultFunc())
            .subscribe({ allGameBean ->
                mRootView?.apply {
                    dismissLoading()
                    if (allGameBean != null) {
                        setHomeData(allGameBean)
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

    override fun loadMoreData(page: Int) {
        val disposable = gameModel.getAllGames(page)
            .map(HttpResultFunc())
            .subscribe({ allGameBean ->
                mRootView?.apply {
                    if (allGameBean != null) {
                        setMoreData(allGameBean)
                    }
                }
            }, { throwable ->
                mRootView?.apply {
                    // A failed page load notifies the view through loadMoreFaile as well as
                    // showError. Paging involves no loading indicator.
                    loadMoreFaile()
                    showError(ExceptionHandle.handleException(throwable))
                }
            })
        addSubscription(disposable)
    }

    override fun refersh() {
        // This is the same page 1 request as requestHomeData, but without showing or dismissing
        // the loading indicator.
        val disposable = gameModel.getAllGames(1)
            .map(HttpResultFunc())
            .subscribe({ allGameBean ->
                mRootView?.apply {
                    if (allGameBean != null) {
                        setRefershData(allGameBean)
                    }
                }
            }, { throwable ->
                mRootView?.apply {
                    showError(ExceptionHandle.handleException(throwable))
                }
            })
        addSubscription(disposable)
    }
}
