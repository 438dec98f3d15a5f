/*
 * Loads games of one type from GameModel.getGameListByType and delivers them to
 * GameCenterItemContract.View. requestHomeDataByType makes the first load with the loading
 * indicator and calls setHomeData. refersh asks for page 1 and calls setRefershData. loadMoreData
 * fetches a caller-given page for setMoreData. The typeId is passed on every call rather than
 * stored, so the view must send the same id for its paging to stay on one type. Each disposable is
 * registered through addSubscription.
 */
package com.bravirel.doloqo.ui.presenter

import com.huachuang.livemetting.net.HttpResultFunc
import com.bravirel.doloqo.base.BasePresenter
import com.bravirel.doloqo.net.exception.ExceptionHandle
import com.bravirel.doloqo.ui.contract.GameCenterItemContract
import com.bravirel.doloqo.ui.model.GameModel

class GameCenterItemPresenter : BasePresenter<GameCenterItemContract.View>(), GameCenterItemContract.Presenter {
    private val gameModel by lazy {
        GameModel()
    }

    override fun getAllGames() {

    }

    override fun requestHomeDataByType(typeId: String) {
        mRootView?.showLoading()

        // Calls getGameListByType with only the type id, whereas refersh and loadMoreData also
        // pass a page number.
        val disposable = gameModel.getGameListByType(typeId)
            .map(HttpResultFunc())
            .subscribe({ gameTypeListBean ->
                mRootView?.apply {
                    dismissLoading()
                    if (gameTypeListBean != null) {
                        setHomeData(gameTypeListBean)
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

    override fun loadMoreData(typeId: String, page: Int) {
        val disposable = gameModel.getGameListByType(typeId,page)
            .map(HttpResultFunc())
            .subscribe({ gameTypeListBean ->
                mRootView?.apply {
                    if (gameTypeListBean != null) {
                        setMoreData(gameTypeListBean)
                    }
                }
            }, { throwable ->
                mRootView?.apply {
                    // Unlike GameCenterAllItemPresenter, a failed page load here only reaches
                    // showError; the view gets no separate load-more failure call.
                    showError(ExceptionHandle.handleException(throwable))
                }
            })
        addSubscription(disposable)
    }

    override fun refersh(typeId: String) {
        val disposable = gameModel.getGameListByType(typeId,1)
            .map(HttpResultFunc())
            .subscribe({ gameTypeListBean ->
                mRootView?.apply {
                    if (gameTypeListBean != null) {
                        setRefershData(gameTypeListBean)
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
