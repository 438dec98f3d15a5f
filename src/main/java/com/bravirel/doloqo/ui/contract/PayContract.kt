/*
 * Declares payment of an order: the presenter queries status, pays by two routes that take the
 * same parameters, changes or verifies a pay password and places orders, and the view receives the
 * matching outcomes.
 */
package com.bravirel.doloqo.ui.contract

import com.bravirel.doloqo.base.IBaseView
import com.bravirel.doloqo.base.IPresenter
import com.bravirel.doloqo.bean.LoginResBean
import com.bravirel.doloqo.bean.OrderDetailBean
import com.bravirel.doloqo.bean.PayDoloqoBean

interface PayContract {

    interface View : IBaseView {
        fun showPayStatus(orderDetailBean: OrderDetailBean?)
        fun paySuc(url:String)
        /**
         * This overload of paySuc takes a bean rather than a URL; the argument type picks which
         * one runs.
         */
        fun paySuc(payDoloqoBean: PayDoloqoBean)
        fun showError(msg: String)
        fun payDoloqoSuc(payDoloqoBean: PayDoloqoBean,userInfo: LoginResBean.UserEntity?)
        fun setPwdSuc()
        fun setPwdSuc(userInfo: LoginResBean.UserEntity?)
        fun showPayResult(result: Boolean)
    }

    interface Presenter : IPresenter<View> {
        fun getPayStatus(authtoken:String,order_id:String)
        fun payOrder(authtoken:String,order_id:String,payment_id:Int,paypassword:String)
        fun payOrderByDoloqo(authtoken:String,order_id:String,payment_id:Int,paypassword:String)
        fun updatePayPwd(authtoken:String,old:String,paypassword:String)
        fun verifyPayPwd(authtoken:String,paypassword:String)

        /**
         * It has the same parameters as OrderContract.orderGood; four of them are Int, so a
         * swapped order still compiles.
         */
        fun orderGood(goods_id:Int,goods_number:Int,bonus_id:Int,user_address_id:Int,authtoken:String,virtual_recharge_account:String)
    }
}
