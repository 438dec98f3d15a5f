/*
 * Wraps the order-list request, passing the condition string and auth token to HttpManager
 * unchanged.
 */
package com.bravirel.doloqo.ui.model

import com.bravirel.doloqo.bean.OrderListBean
import com.bravirel.doloqo.net.BaseResponse
import com.bravirel.doloqo.net.HttpManager

import io.reactivex.Observable

class OrderModel{

    public fun getMyOrder(condition: String,authtoken: String):Observable<BaseResponse<OrderListBean>>{
        return HttpManager.getMyOrder(condition, authtoken)
    }
}
