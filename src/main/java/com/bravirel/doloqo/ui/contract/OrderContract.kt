/*
 * Declares order placement: the presenter fetches usable coupons for a goods id, whose result may
 * be null, then places the order, which the view learns of as an Int order id.
 */
package com.bravirel.doloqo.ui.contract

import com.bravirel.doloqo.base.IBaseView
import com.bravirel.doloqo.base.IPresenter
import com.bravirel.doloqo.bean.CouponCanUseBean

interface OrderContract {

    interface View : IBaseView {
        fun updateCouponInfo(couponCanUseBean: CouponCanUseBean?)
        fun showError(msg: String)
        fun orderSuc(orderId:Int)
    }

    interface Presenter : IPresenter<View> {
        fun getCouponInfo(authtoken: String, goods_id:Int)
        fun orderGood(goods_id:Int,goods_number:Int,bonus_id:Int,user_address_id:Int,authtoken:String,virtual_recharge_account:String)
    }
}
