/*
 * Holds the two server base addresses: API calls and file uploads.
 */
package com.bravirel.doloqo.api

object UriConstant {

    //正式服务器
    val BASE_URL = "https://api.app-host.example/api/"

    val BASE_URL_UPLOAD = "https://file.app-host.example"


}
