/*
 * Fetches consume records for an auth token and a paiedwithcash value from ConsumeModel and passes
 * them to the attached ConsumeContract.View. Both entry points send the same request through
 * HttpResultFunc. requestHomeData wraps it in the loading indicator and hands the data to
 * setHomeData. refersh skips the indicator and uses setRefershData. Each subscription is passed to
 * addSubscription on the base presenter.
 */
package com.bravirel.doloqo.ui.presenter

import com.huachuang.livemetting.net.HttpResultFunc
import com.bravirel.doloqo.base.BasePresenter
import com.bravirel.doloqo.net.exception.ExceptionHandle
import com.bravirel.doloqo.ui.contract.ConsumeContract
import com.bravirel.doloqo.ui.model.ConsumeModel

class ConsumePresenter : BasePresenter<ConsumeContract.View>(), ConsumeContract.Presenter {
    /**
     * Built lazily, so the model is only created once the first request is made.
     */
    private val consumeModel by lazy {
        ConsumeModel()
    }

    override fun requestHomeData(authtoken: String, paiedwithcash: String) {
        mRootView?.showLoading()

        val disposable = consumeModel.getMyConsume(authtoken,paiedwithcash)
            .map(HttpResultFunc())
            .subscribe({ consumeBean ->
                mRootView?.apply {
                    // Loading is dismissed before the null check, so the indicator clears even
                    // when no data is passed on to the view.
                    dismissLoading()
                    if (consumeBean != null) {
                        setHomeData(consumeBean)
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

    override fun refersh(authtoken: String, paiedwithcash: String) {
        val disposable = consumeModel.getMyConsume(authtoken,paiedwithcash)
            .map(HttpResultFunc())
            .subscribe({ consumeBean ->
                mRootView?.apply {
                    if (consumeBean != null) {
                        setRefershData(consumeBean)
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
