package com.bravirel.doloqo.ui.presenter

import com.huachuang.livemetting.net.HttpResultFunc
import com.bravirel.doloqo.base.BasePresenter
import com.bravirel.doloqo.net.exception.ExceptionHandle
import com.bravirel.doloqo.ui.contract.ShopDetailContract
import com.bravirel.doloqo.ui.model.ShopModel

import io.reactivex.functions.Consumer

class ShopDetailPresenter : BasePresenter<ShopDetailContract.View>(), ShopDetailContract.Presenter {

    private val shopModel: ShopModel by lazy {
        ShopModel()
    }

    /**
     * goodId may be null and is passed to the model unchanged. Loading is dismissed on both paths,
     * and a null detail leaves setHomeData uncalled.
     */
    override fun getHomeData(goodId: String?) {
        mRootView?.showLoading()
        val observable = shopModel.getGoodDetail(goodId)
        val disposable = observable.map(HttpResultFunc()).subscribe(Consumer {
            mRootView?.run {
                dismissLoading()
                it?.apply {
                    this@run.setHomeData(this)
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
}
