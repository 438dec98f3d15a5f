/*
 * Fetches the user's gift list with getMyGifts and the caller's token, and delivers it to the
 * view. requestHomeData wraps the request in showLoading and dismissLoading and sends results to
 * setHomeData. refersh makes the same call with no loading indicator and sends results to
 * setRefershData. Both skip null results, and both pass errors through ExceptionHandle before
 * showError.
 */
package com.bravirel.doloqo.ui.presenter

import com.huachuang.livemetting.net.HttpResultFunc
import com.bravirel.doloqo.base.BasePresenter
import com.bravirel.doloqo.net.exception.ExceptionHandle
import com.bravirel.doloqo.ui.contract.MyGiftContract
import com.bravirel.doloqo.ui.model.GiftModel

class MyGiftsPresenter : BasePresenter<MyGiftContract.View>(), MyGiftContract.Presenter {

    /**
     * Built lazily on the first request.
     */
    private val giftsModel: GiftModel by lazy { GiftModel() }

    override fun refersh(authToken: String) {
        giftsModel.getMyGifts( authToken).map(HttpResultFunc()).subscribe({ t ->
            mRootView?.let {
                if (t != null) {
                    it.setRefershData(t)
                }
            }
        }, { e ->
            mRootView?.let {
                it.showError(ExceptionHandle.handleException(e))
            }
        }).run {
            addSubscription(this)
        }
    }

    override fun requestHomeData( authToken: String) {
        mRootView?.showLoading()
        giftsModel.getMyGifts( authToken).map(HttpResultFunc()).subscribe({ t ->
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
}
