/*
 * Declares a payment result lookup by auth token and order id; unlike in PayContract, the
 * OrderDetailBean that reaches the view here is non-null.
 */
package com.bravirel.doloqo.ui.contract

import com.bravirel.doloqo.base.IBaseView
import com.bravirel.doloqo.base.IPresenter
import com.bravirel.doloqo.bean.OrderDetailBean

/**
 *
 * describe :返回支付结果
 */

interface PayResultContract {

    interface View : IBaseView {
        fun showError(msg: String)
        fun showPayResult(orderDetailBean: OrderDetailBean)
    }

    interface Presenter : IPresenter<View> {
        fun getPayStatus(authtoken:String,order_id:String)
    }
}
