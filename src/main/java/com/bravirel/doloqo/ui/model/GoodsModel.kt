/*
 * Wraps placing a goods order. All six arguments, including the bonus and address ids and the
 * recharge account, go unchanged to HttpManager.
 */
package com.bravirel.doloqo.ui.model

import com.bravirel.doloqo.bean.OrderGoodsBean
import com.bravirel.doloqo.net.BaseResponse
import com.bravirel.doloqo.net.HttpManager

import io.reactivex.Observable

class GoodsModel{

    public fun orderGoods(goods_id: Int,goods_number: Int,bonus_id: Int,user_address_id: Int,authtoken: String,virtual_recharge_account :String):Observable<BaseResponse<OrderGoodsBean>>{
        return HttpManager.orderGoods(goods_id, goods_number, bonus_id, user_address_id, authtoken,virtual_recharge_account)

    }
}
