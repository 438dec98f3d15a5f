/*
 * Drives the order screen, which places an order for goods and fetches the coupons usable for a
 * goods id, both through a lazily created `PayModel`. Each call shows loading, registers its
 * request with `addSubscription`, and maps the reply through `HttpResultFunc`. On success or
 * failure it dismisses loading before reporting to the view. If the view is null when a result
 * arrives, the callbacks do nothing.
 */
package com.bravirel.doloqo.ui.presenter

import com.huachuang.livemetting.net.HttpResultFunc
import com.bravirel.doloqo.base.BasePresenter
import com.bravirel.doloqo.net.exception.ExceptionHandle
import com.bravirel.doloqo.ui.contract.OrderContract
import com.bravirel.doloqo.ui.model.PayModel

class OrderPresenter : BasePresenter<OrderContract.View>(), OrderContract.Presenter {
    private val mModel: PayModel by lazy {
        PayModel()
    }

    /**
     * `bonus_id` and `user_address_id` go straight to `orderGoods` with no checks here.
     */
    override fun orderGood(goods_id: Int, goods_number: Int, bonus_id: Int, user_address_id: Int, authtoken: String, virtual_recharge_account: String) {
        mRootView?.showLoading()
        addSubscription(
            mModel.orderGoods(goods_id, goods_number, bonus_id, user_address_id, authtoken, virtual_recharge_account).map(HttpResultFunc())
                .subscribe({ orderGoodsBean ->
                    mRootView?.apply {
                        dismissLoading()
                        // Only the new order's id reaches the view; both the bean and its id must
                        // be non-null, or the `!!` throws.
                        orderSuc(orderGoodsBean?.id!!)
                    }
                }) { throwable ->
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(throwable!!))
                    }
                }
        )
    }

    override fun getCouponInfo(authtoken: String, goods_id: Int) {
        mRootView?.showLoading()
        addSubscription(
            mModel.getGoodsCanUseCoupon(authtoken, goods_id).map(HttpResultFunc())
                .subscribe({ couponCanUseBean ->
                    mRootView?.apply {
                        dismissLoading()
                        updateCouponInfo(couponCanUseBean)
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
