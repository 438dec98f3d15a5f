/*
 * Loads the bill list for a token and status through GiveBackModel, either as a first load wrapped
 * in loading indicators or as a silent refresh. Both paths make the same request and pass it
 * through HttpResultFunc. They differ only in the view method they call and in whether loading is
 * shown.
 */
package com.bravirel.doloqo.ui.presenter

import com.huachuang.livemetting.net.HttpResultFunc
import com.bravirel.doloqo.base.BasePresenter
import com.bravirel.doloqo.net.exception.ExceptionHandle
import com.bravirel.doloqo.ui.contract.GiveBackContract
import com.bravirel.doloqo.ui.model.GiveBackModel

import io.reactivex.functions.Consumer

class GiveBackPresenter : BasePresenter<GiveBackContract.View>(), GiveBackContract.Presenter {
    private val giveBackModel by lazy { GiveBackModel() }
    override fun requestHomeData(authtoken: String, status: Int) {
        getMRootView()?.showLoading()
        // dismissLoading runs on both success and failure, so the indicator shown above never
        // stays up. A null bill list skips setHomeData but still dismisses the indicator.
        val disposable = giveBackModel.getBillList(authtoken, status)
                .map(HttpResultFunc())
                .subscribe(Consumer { giveBackBean ->
                    getMRootView()?.run {
                        dismissLoading()
                        giveBackBean?.run {
                            setHomeData(giveBackBean)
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

    override fun refersh(authtoken: String, status: Int) {
        // Unlike requestHomeData, no loading indicator is shown or dismissed here. Results go to
        // setRefershData instead of setHomeData, and failures go to showError as usual.
        val disposable = giveBackModel.getBillList(authtoken, status)
                .map(HttpResultFunc())
                .subscribe(Consumer { giveBackBean ->
                    getMRootView()?.run {
                        giveBackBean?.run {
                            setRefershData(giveBackBean)
                        }
                    }
                }, Consumer { throwable ->
                    getMRootView()?.run {
                        showError(ExceptionHandle.handleException(throwable!!))
                    }
                })
        addSubscription(disposable)
    }
}
