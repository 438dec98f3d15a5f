package com.bravirel.doloqo.net

import com.bravirel.doloqo.api.ApiService
import com.bravirel.doloqo.api.UriConstant
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the ApiService for the API host and for the upload host. Each base URL comes from a
 * system property read at every call (doloqo.api.url, doloqo.upload.url), defaulting to
 * UriConstant; a service is rebuilt only when its URL changes.
 */
object RetrofitManager {

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()
    }

    private var service: ApiService? = null
    private var serviceUrl: String? = null

    private var uploadService: ApiService? = null
    private var uploadUrl: String? = null

    @Synchronized
    fun getService(): ApiService {
        val url = System.getProperty("doloqo.api.url", UriConstant.BASE_URL)
        if (service == null || url != serviceUrl) {
            service = create(url)
            serviceUrl = url
        }
        return service!!
    }

    @Synchronized
    fun getUploadService(): ApiService {
        val url = System.getProperty("doloqo.upload.url", UriConstant.BASE_URL_UPLOAD)
        if (uploadService == null || url != uploadUrl) {
            uploadService = create(url)
            uploadUrl = url
        }
        return uploadService!!
    }

    // Scalars comes first so a plain String body (the upload answer) is read as is; everything
    // else is JSON.
    private fun create(baseUrl: String): ApiService = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
}
