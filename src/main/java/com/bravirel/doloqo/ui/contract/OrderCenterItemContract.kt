/*
 * Declares an order list filtered by a condition string and an auth token, with results reaching
 * the view as an OrderListBean or an error.
 */
package com.bravirel.doloqo.ui.contract

import com.bravirel.doloqo.base.IBaseView
import com.bravirel.doloqo.base.IPresenter
import com.bravirel.doloqo.bean.OrderListBean

/**
 *
 * describe :订单item契约接口
 */

interface OrderCenterItemContract {

    interface View : IBaseView {
        fun setRefershData(orderListBean: OrderListBean)
        fun setHomeData(orderListBean: OrderListBean)
        fun showError(msg: String)
        /**
         * It carries no data, so it only marks that a refresh ended.
         */
        fun refershComplete()
    }

    interface Presenter : IPresenter<View> {
        fun requestHomeDataByType(condition:String,authtoken:String)
        fun refersh(condition:String,authtoken:String)
    }
}
