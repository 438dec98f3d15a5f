/*
 * Declares repayment of a bill: the presenter pays an order with a repay id or queries its status,
 * and the view gets a URL, a nullable GiveBackStatus or an error.
 */
package com.bravirel.doloqo.ui.contract

import com.bravirel.doloqo.base.IBaseView
import com.bravirel.doloqo.base.IPresenter
import com.bravirel.doloqo.bean.GiveBackStatus

interface PayBillContract {

    interface View : IBaseView {
        fun showPayStatus(result: GiveBackStatus?)
        fun paySuc(url:String)
        fun showError(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun getPayStatus(authtoken:String,order_id:String)
        fun payOrder(authtoken:String,order_id:String,repayid:Int)
    }
}
