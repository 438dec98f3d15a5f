/*
 * Backs the home screen by loading pages of new games, the slideshow and user info, and by sending
 * a mobile id update, all through one lazily created GameModel. A first load and a refresh both
 * fetch page 1. Only after a non-null result do they chain loadSlideshow, so the slideshow request
 * starts after the game list arrives and its failure is reported separately. Only the first load
 * toggles the loading indicator, while paging, refresh and the other calls run silently. Every
 * subscription goes to addSubscription, and every view call is skipped when getMRootView() returns
 * null.
 */
package com.bravirel.doloqo.ui.presenter

import com.huachuang.livemetting.net.HttpResultFunc
import com.bravirel.doloqo.base.BasePresenter
import com.bravirel.doloqo.net.exception.ExceptionHandle
import com.bravirel.doloqo.ui.contract.HomeContract
import com.bravirel.doloqo.ui.model.GameModel

import io.reactivex.functions.Consumer

class HomePresenter : BasePresenter<HomeContract.View>(), HomeContract.Presenter {
    private val gameModel by lazy { GameModel() }
    override fun requestHomeData() {
        getMRootView()?.showLoading()
        // This always requests page 1. On success, dismissLoading runs before setHomeData and
        // before the slideshow request, so the indicator covers only the game list and not the
        // slideshow.
        val disposable = gameModel.getNewGames(1).map(HttpResultFunc())
                .subscribe(Consumer { newGameBean ->
                    getMRootView()?.run {
                        dismissLoading()
                        newGameBean?.run {
                            setHomeData(newGameBean)
                            loadSlideshow()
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

    override fun loadMoreData(page: Int) {
        // The page number is passed through unchanged, so the caller must track which page comes
        // next. A failure reports an error but leaves no loading state to clear.
        val disposable = gameModel.getNewGames(page).map(HttpResultFunc())
                .subscribe(Consumer { newGameBean ->
                    getMRootView()?.run {
                        newGameBean?.run {
                            setMoreData(newGameBean)
                        }
                    }
                }, Consumer { throwable ->
                    getMRootView()?.run {
                        showError(ExceptionHandle.handleException(throwable!!))
                    }
                })
        addSubscription(disposable)
    }

    override fun loadSlideshow() {
        // Called from requestHomeData and refersh after the game list arrives. Each call starts a
        // new, separate request.
        val disposable = gameModel.getHomeSlideShow().map(HttpResultFunc())
                .subscribe(Consumer { slideShow ->
                    getMRootView()?.run {
                        slideShow?.run {
                            setSlideShow(slideShow)
                        }
                    }
                }, Consumer { throwable ->
                    getMRootView()?.run {
                        showError(ExceptionHandle.handleException(throwable!!))
                    }
                })
        addSubscription(disposable)
    }

    override fun refersh() {
        // Makes the same page-1 request as requestHomeData but without the loading indicator, and
        // delivers the result to setRefershData instead of setHomeData.
        val disposable = gameModel.getNewGames(1)
                .map(HttpResultFunc())
                .subscribe(Consumer { newGameBean ->
                    getMRootView()?.run {
                        newGameBean?.run {
                            setRefershData(newGameBean)
                            loadSlideshow()
                        }
                    }
                }, Consumer { throwable ->
                    getMRootView()?.run {
                        showError(ExceptionHandle.handleException(throwable!!))
                    }
                })
        addSubscription(disposable)
    }

    override fun getUserInfo(authToken: String) {
        val disposable = gameModel.getUserInfo(authToken)
                .map(HttpResultFunc())
                .subscribe(Consumer { userEntity ->
                    getMRootView()?.run {
                        userEntity?.run {
                            updateUserInfoSuc(userEntity)
                        }
                    }
                }, Consumer { throwable ->
                    getMRootView()?.run {
                        showError(ExceptionHandle.handleException(throwable!!))
                    }
                })
        addSubscription(disposable)
    }

    override fun updateMobileId(authToken: String, mobileId: String) {
        // The result is ignored on success, so only a failure reaches the view, as an error.
        val disposable = gameModel.updateMobileId(authToken, mobileId)
                .map(HttpResultFunc())
                .subscribe(Consumer { _ ->
                    // nothing to show on success
                }, Consumer { throwable ->
                    getMRootView()?.run {
                        showError(ExceptionHandle.handleException(throwable!!))
                    }
                })
        addSubscription(disposable)
    }
}
