/*
 * Joins OrderContract's coupon lookup to every call of PayContract, so one screen can fetch
 * coupons and place and pay an order; the view adds loading dialog controls but has no orderSuc
 * callback.
 */
package com.bravirel.doloqo.ui.contract

import com.bravirel.doloqo.base.IBaseView
import com.bravirel.doloqo.base.IPresenter
import com.bravirel.doloqo.bean.CouponCanUseBean
import com.bravirel.doloqo.bean.LoginResBean
import com.bravirel.doloqo.bean.OrderDetailBean
import com.bravirel.doloqo.bean.PayDoloqoBean

interface PayOrderContract {

    interface View : IBaseView {
        fun updateCouponInfo(couponCanUseBean: CouponCanUseBean?)
        fun showPayStatus(orderDetailBean: OrderDetailBean?)
        fun paySuc(url:String)
        fun paySuc(payDoloqoBean: PayDoloqoBean)
        fun showError(msg: String)
        fun payDoloqoSuc(payDoloqoBean: PayDoloqoBean,userInfo: LoginResBean.UserEntity?)
        fun setPwdSuc()
        fun setPwdSuc(userInfo: LoginResBean.UserEntity?)
        fun showPayResult(result: Boolean)
        /**
         * As in MyGameContract, the view can show and dismiss a loading dialog; nothing here fixes
         * which calls do so.
         */
        fun showLoadingDialog()
        fun dismissLoadingDialog()
    }

    interface Presenter : IPresenter<View> {
        fun getCouponInfo(authtoken: String, goods_id:Int)
        fun getPayStatus(authtoken:String,order_id:String)
        fun payOrder(authtoken:String,order_id:String,payment_id:Int,paypassword:String)
        fun payOrderByDoloqo(authtoken:String,order_id:String,payment_id:Int,paypassword:String)
        fun updatePayPwd(authtoken:String,old:String,paypassword:String)
        fun verifyPayPwd(authtoken:String,paypassword:String)

        /**
         * There is no orderSuc callback here, unlike OrderContract, and the four Int ids can be
         * swapped without a compile error.
         */
        fun orderGood(goods_id:Int,goods_number:Int,bonus_id:Int,user_address_id:Int,authtoken:String,virtual_recharge_account:String)
    }
}
