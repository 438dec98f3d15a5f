package com.bravirel.doloqo.net.exception

import com.google.gson.JsonParseException
import org.json.JSONException
import retrofit2.HttpException
import java.io.IOException
import java.text.ParseException

/**
 * Turns a request error into the text shown to the user. A server failure keeps the server's own
 * message unchanged.
 */
object ExceptionHandle {

    fun handleException(e: Throwable): String {
        return when (e) {
            is ApiException -> e.message ?: ""
            is JsonParseException, is JSONException, is ParseException -> "数据解析错误"
            is IOException, is HttpException -> "网络连接失败，请检查网络"
            else -> "未知错误"
        }
    }
}
