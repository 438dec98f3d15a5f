/*
 * Drives a paged goods list with a slideshow for a ShopListContract.View, taking data from a
 * lazily created ShopModel and unwrapping each response with HttpResultFunc. The initial load and
 * the refresh both fetch page 1. Each starts the slideshow request only after a non-null goods
 * result reaches the view, so a failed or empty goods load never requests the slideshow. Paging
 * and user-info calls run without a loading indicator, and every failure goes through
 * ExceptionHandle.handleException to showError.
 */
package com.bravirel.doloqo.ui.presenter

import com.huachuang.livemetting.net.HttpResultFunc
import com.bravirel.doloqo.base.BasePresenter
import com.bravirel.doloqo.net.exception.ExceptionHandle
import com.bravirel.doloqo.ui.contract.ShopListContract
import com.bravirel.doloqo.ui.model.ShopModel

import io.reactivex.functions.Consumer

class ShopListPresenter() : BasePresenter<ShopListContract.View>(), ShopListContract.Presenter {

    private val shopModel: ShopModel by lazy {
        ShopModel()
    }

    override fun requestHomeData() {
        mRootView?.showLoading()
        // Page 1 is fixed here; other pages are requested only through loadMoreData's page
        // argument, and only this initial load shows and dismisses the loading indicator.
        val observable = shopModel.getAllGoods(1)
        val disposable = observable.map(HttpResultFunc()).subscribe(Consumer {
            mRootView?.run {
                dismissLoading()
                it?.apply {
                    this@run.setHomeData(this)
                    // Chained inside the success callback, so the slideshow request starts after
                    // setHomeData and only when goods arrived.
                    loadSlideshow()
                }
            }
        }, Consumer {
            mRootView?.run {
                dismissLoading()
                showError(ExceptionHandle.handleException(it))
            }
        })
        addSubscription(disposable)
    }

    override fun loadMoreData(page: Int) {
        val observable = shopModel.getAllGoods(page)
        val disposable = observable.map(HttpResultFunc()).subscribe(Consumer {
            mRootView?.run {
                it?.apply {
                    this@run.setMoreData(this)
                }
            }
        }, Consumer {
            mRootView?.run {
                showError(ExceptionHandle.handleException(it))
            }
        })
        addSubscription(disposable)
    }

    override fun loadSlideshow() {
        val observable = shopModel.getShopSlideShow()
        val disposable = observable.map(HttpResultFunc()).subscribe(Consumer {
            mRootView?.run {
                it?.apply {
                    this@run.setSlideShow(this)
                }
            }
        }, Consumer {
            mRootView?.run {
                showError(ExceptionHandle.handleException(it))
            }
        })
        addSubscription(disposable)
    }

    /**
     * Same page-1 request as requestHomeData but silent: results go to setRefershData and no
     * loading indicator is shown or dismissed.
     */
    override fun refersh() {
        val observable = shopModel.getAllGoods(1)
        val disposable = observable.map(HttpResultFunc()).subscribe(Consumer {
            mRootView?.run {
                it?.apply {
                    this@run.setRefershData(this)
                    loadSlideshow()
                }
            }
        }, Consumer {
            mRootView?.run {
                showError(ExceptionHandle.handleException(it))
            }
        })
        addSubscription(disposable)
    }

    override fun getUserInfo(authToken: String) {
        val observable = shopModel.getUserInfo(authToken)
        val disposable = observable.map(HttpResultFunc()).subscribe(Consumer {
            mRootView?.run {
                it?.apply {
                    this@run.updateUserInfoSuc(this)
                }
            }
        }, Consumer {
            mRootView?.run {
                showError(ExceptionHandle.handleException(it))
            }
        })
        addSubscription(disposable)
    }

}
