/*
 * Pays an order and checks its payment status through a lazily created `PayModel`. `payOrder`
 * sends the order id and `repayid` and passes the returned url to `paySuc`. `getPayStatus` passes
 * the status result to `showPayStatus`. Both show loading first, map the reply through
 * `HttpResultFunc`, and dismiss loading in either outcome before the view gets the result or a
 * handled error.
 */
package com.bravirel.doloqo.ui.presenter

import com.huachuang.livemetting.net.HttpResultFunc
import com.bravirel.doloqo.base.BasePresenter
import com.bravirel.doloqo.net.exception.ExceptionHandle
import com.bravirel.doloqo.ui.contract.PayBillContract
import com.bravirel.doloqo.ui.model.PayModel

class PayBillPresenter : BasePresenter<PayBillContract.View>(), PayBillContract.Presenter {
    private val mModel: PayModel by lazy {
        PayModel()
    }

    override fun payOrder(authtoken: String, order_id: String, repayid: Int) {
        mRootView?.showLoading()
        addSubscription(
            mModel.payBill(authtoken, order_id, repayid).map(HttpResultFunc())
                .subscribe({ url ->
                    mRootView?.apply {
                        dismissLoading()
                        // The url must be non-null; a null value fails the `!!` here rather than
                        // reaching `paySuc`.
                        paySuc(url!!)
                    }
                }) { throwable ->
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(throwable!!))
                    }
                }
        )
    }

    override fun getPayStatus(authtoken: String, order_id: String) {
        mRootView?.showLoading()
        addSubscription(
            mModel.getBillStatus(authtoken, order_id).map(HttpResultFunc())
                .subscribe({ giveBackStatus ->
                    mRootView?.apply {
                        dismissLoading()
                        showPayStatus(giveBackStatus)
                    }
                }) { throwable ->
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(throwable!!))
                    }
                }
        )
    }
}
