/*
 * Drives the user's game list with paging and deletion, through getMyGame and delMyGame using
 * Constant.accessToken. requestHomeData and refersh both fetch page 1, and loadMoreData fetches
 * whatever page it is given. delSelGames deletes and then calls refersh, so the list is reloaded
 * after removal. The loading dialog that delSelGames shows is dismissed by refersh's callbacks on
 * success, or by delSelGames's own error path.
 */
package com.bravirel.doloqo.ui.presenter

import com.huachuang.livemetting.net.HttpResultFunc
import com.bravirel.doloqo.base.BasePresenter
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.net.exception.ExceptionHandle
import com.bravirel.doloqo.ui.contract.MyGameContract
import com.bravirel.doloqo.ui.model.GameModel

/**
 * 我的游戏实现
 */
class MyGamePresenter : BasePresenter<MyGameContract.View>(), MyGameContract.Presenter {

    private val gameModel: GameModel by lazy { GameModel() }

    override fun requestHomeData() {
        mRootView?.showLoading()
        // Page is fixed at 1 here; loadMoreData is the only path that requests other pages.
        gameModel.getMyGame(1, Constant.accessToken).map(HttpResultFunc()).subscribe({ t ->
            mRootView?.let {
                it.dismissLoading()
                if (t != null) {
                    it.setHomeData(t)
                }
            }
        }, { e ->
            mRootView?.let {
                it.dismissLoading()
                it.showError(ExceptionHandle.handleException(e))
            }
        }).run {
            addSubscription(this)
        }
    }

    override fun loadMoreData(page: Int) {
        gameModel.getMyGame(page, Constant.accessToken).map(HttpResultFunc()).subscribe({ t ->
            mRootView?.let {
                if (t != null) {
                    it.setMoreData(t)
                }
            }
        }, { e ->
            mRootView?.let {
                // Signals the failed page to the view before the error message is shown.
                it.loadMoreFaile()
                it.showError(ExceptionHandle.handleException(e))
            }
        }).run {
            addSubscription(this)
        }
    }

    override fun refersh() {
        gameModel.getMyGame(1, Constant.accessToken).map(HttpResultFunc()).subscribe({ t ->
            mRootView?.let {
                // Dismissed on both paths because delSelGames shows this dialog and relies on this
                // call to close it.
                it.dismissLoadingDialog()
                if (t != null) {
                    it.setRefershData(t)
                }
            }
        }, { e ->
            mRootView?.let {
                it.dismissLoadingDialog()
                it.showError(ExceptionHandle.handleException(e))
            }
        }).run {
            addSubscription(this)
        }
    }

    override fun delSelGames(ids: String) {
        mRootView?.showLoadingDialog()
        gameModel.delMyGame(ids, Constant.accessToken).map(HttpResultFunc()).subscribe({ t ->
            mRootView?.let {
                // refersh starts a new page-1 fetch, and delSuc is called right away, before that
                // fetch returns.
                refersh()
                it.delSuc()
            }
        }, { e ->
            mRootView?.let {
                it.dismissLoadingDialog()
                it.showError(ExceptionHandle.handleException(e))
            }
        }).run {
            addSubscription(this)
        }
    }

}
