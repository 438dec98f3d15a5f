package com.huachuang.livemetting.net

import com.bravirel.doloqo.net.BaseResponse
import com.bravirel.doloqo.net.exception.ApiException
import io.reactivex.functions.Function

/**
 * Unwraps a response: gives its data when code is 0, else fails with an ApiException carrying the
 * server's code and message.
 */
class HttpResultFunc<T> : Function<BaseResponse<T>, T> {

    override fun apply(response: BaseResponse<T>): T {
        if (response.code != 0) {
            throw ApiException(response.code, response.msg)
        }
        return response.data
    }
}
