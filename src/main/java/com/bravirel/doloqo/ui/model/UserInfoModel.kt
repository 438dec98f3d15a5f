/*
 * Delegates profile update and file upload requests to HttpManager, returning its Observables
 * unchanged and keeping no state.
 */
package com.bravirel.doloqo.ui.model

import com.bravirel.doloqo.bean.LoginResBean
import com.bravirel.doloqo.net.BaseResponse
import com.bravirel.doloqo.net.HttpManager
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UserInfoModel {

    /**
     * Every argument is nullable and forwarded as is, with no null check before the request.
     */
    fun updateUserInfo(
        authtoken: String?,
        nickName: String?,
        icon: String?,
        sex: String?,
        city: String?,
        school: String?,
        idcard: String?
    ): Observable<BaseResponse<LoginResBean.UserEntity>> =
        HttpManager.updateUserInfo(authtoken, nickName, icon, sex, city, school, idcard)

    /**
     * Upload results come back as a bare String, not wrapped in BaseResponse.
     */
    fun uploadFile(filename: String, photo: MultipartBody.Part): Observable<String> =
        HttpManager.uploadFile(filename, photo)

    /**
     * Overload for a raw RequestBody instead of a prebuilt MultipartBody.Part.
     */
    fun uploadFile(filename: String, photo: RequestBody): Observable<String> =
        HttpManager.uploadFile(filename, photo)
}
