/*
 * Wraps the ordering and payment requests as one-line delegations to HttpManager. Each method
 * passes its arguments through unchanged and returns the Observable that HttpManager gives back,
 * typed per request inside BaseResponse. The class has no fields, so instances share no state and
 * no call depends on an earlier one here. Any sequence between steps, such as placing an order
 * before paying it or checking its status afterwards, is left to the caller.
 */
package com.bravirel.doloqo.ui.model

import com.bravirel.doloqo.bean.CouponCanUseBean
import com.bravirel.doloqo.bean.GiveBackStatus
import com.bravirel.doloqo.bean.LoginResBean
import com.bravirel.doloqo.bean.NullRes
import com.bravirel.doloqo.bean.OrderDetailBean
import com.bravirel.doloqo.bean.OrderGoodsBean
import com.bravirel.doloqo.bean.PayDoloqoBean
import com.bravirel.doloqo.net.BaseResponse
import com.bravirel.doloqo.net.HttpManager
import io.reactivex.Observable

class PayModel {

    /**
     * The old and new passwords are both Strings taken by position, so swapping them would still
     * compile and is not caught here.
     */
    fun updatePayPwd(authtoken: String, old: String, paypassword: String): Observable<BaseResponse<String>> =
        HttpManager.updatePayPwd(authtoken, old, paypassword)

    fun verifyPayPwd(authtoken: String, paypassword: String): Observable<BaseResponse<NullRes>> =
        HttpManager.verifyPayPwd(authtoken, paypassword)

    /**
     * Four of the six arguments are Int and all are positional, so a misordered call still
     * compiles; keep the order in step with HttpManager.orderGoods.
     */
    fun orderGoods(
        goods_id: Int,
        goods_number: Int,
        bonus_id: Int,
        user_address_id: Int,
        authtoken: String,
        virtual_recharge_account: String
    ): Observable<BaseResponse<OrderGoodsBean>> =
        HttpManager.orderGoods(
            goods_id,
            goods_number,
            bonus_id,
            user_address_id,
            authtoken,
            virtual_recharge_account
        )

    fun getGoodsCanUseCoupon(authtoken: String, goods_id: Int): Observable<BaseResponse<CouponCanUseBean>> =
        HttpManager.getGoodsCanUseCoupon(authtoken, goods_id)

    /**
     * Unlike payOrderByDoloqo, which takes the same arguments, this one yields a plain String
     * result rather than a PayDoloqoBean.
     */
    fun payOrder(authtoken: String, order_id: String, payment_id: Int, paypassword: String): Observable<BaseResponse<String>> =
        HttpManager.payOrder(authtoken, order_id, payment_id, paypassword)

    /**
     * Takes no paypassword, unlike payOrder, so none is sent for this request.
     */
    fun payBill(authtoken: String, order_id: String, payment_id: Int): Observable<BaseResponse<String>> =
        HttpManager.payBill(authtoken, order_id, payment_id)

    fun payOrderByDoloqo(authtoken: String, order_id: String, payment_id: Int, paypassword: String): Observable<BaseResponse<PayDoloqoBean>> =
        HttpManager.payOrderByDoloqo(authtoken, order_id, payment_id, paypassword)

    fun getOrderDetail(authtoken: String, order_id: String): Observable<BaseResponse<OrderDetailBean>> =
        HttpManager.getOrderDetail(authtoken, order_id)

    fun getBillStatus(authtoken: String, id: String): Observable<BaseResponse<GiveBackStatus>> =
        HttpManager.getBillStatus(authtoken, id)

    /**
     * Identical delegation to ShopModel.getUserInfo.
     */
    fun getUserInfo(authToken: String):
            Observable<BaseResponse<LoginResBean.UserEntity>> =
        HttpManager.getUserInfo(authToken)

}
