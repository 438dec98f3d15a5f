/*
 * Fetches a user's order list for the attached view. Each call asks `OrderModel` for orders
 * matching a condition and auth token, maps the reply through `HttpResultFunc`, and hands the view
 * either the list or the result of `ExceptionHandle.handleException`. `requestHomeDataByType`
 * wraps the request in a loading indicator. `refersh` shows none and reports through the refresh
 * callbacks instead.
 */
package com.bravirel.doloqo.ui.presenter

import com.huachuang.livemetting.net.HttpResultFunc
import com.bravirel.doloqo.base.BasePresenter
import com.bravirel.doloqo.net.exception.ExceptionHandle
import com.bravirel.doloqo.ui.contract.OrderCenterItemContract
import com.bravirel.doloqo.ui.model.OrderModel

class OrderCenterPresenter : BasePresenter<OrderCenterItemContract.View>(), OrderCenterItemContract.Presenter {
    private val mModel: OrderModel by lazy {
        OrderModel()
    }
    override fun requestHomeDataByType(condition: String, authtoken: String) {
        mRootView?.showLoading()
        addSubscription(
            mModel.getMyOrder(condition, authtoken).map(HttpResultFunc())
                .subscribe({ orderListBean ->
                    mRootView?.apply {
                        dismissLoading()
                        // The mapped list must be non-null, or the `!!` throws inside the success
                        // callback.
                        setHomeData(orderListBean!!)
                    }
                }) { throwable ->
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(throwable!!))
                    }
                }
        )
    }

    override fun refersh(condition: String, authtoken: String) {
        addSubscription(
            mModel.getMyOrder(condition, authtoken).map(HttpResultFunc())
                .subscribe({ orderListBean ->
                    mRootView.apply {
                        // No loading was shown for a refresh, so success only passes the list on;
                        // if the view is null, nothing happens.
                        this?.setRefershData(orderListBean!!)
                    }
                }) { throwable ->
                    mRootView?.apply {
                        // On failure the refresh indicator is ended before the error is shown.
                        refershComplete()
                        this.showError(ExceptionHandle.handleException(throwable!!))
                    }
                }
        )
    }
}
