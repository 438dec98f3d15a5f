/*
 * Declares profile edits: an avatar upload in two okhttp3 body forms, then one update per field
 * with no auth token; the view has one success callback per field, each taking the new value as a
 * String, and one shared updateFail.
 */
package com.bravirel.doloqo.ui.contract

import com.bravirel.doloqo.base.IBaseView
import com.bravirel.doloqo.base.IPresenter
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 *
 * describe :个人信息契约接口
 */

interface UserInfoContract {

    interface View : IBaseView {
        fun updateAvatarSuc(avatar:String)
        fun updateNickNameSuc(nickname:String)
        fun updateSexSuc(sex:String)
        fun updateCitySuc(city:String)
        fun updateSchoolSuc(school:String)
        fun updateIdCardSuc(idcard:String)
        fun updateFail(msg:String)
    }

    interface Presenter : IPresenter<View> {
        fun uploadAvatar(filename: String,photo:  MultipartBody.Part)
        /**
         * This overload takes a RequestBody rather than a MultipartBody.Part; Kotlin picks it by
         * argument type.
         */
        fun uploadAvatar(filename: String,photo: RequestBody)
        fun updateAvatar(avatar:String)
        fun updateNickName(nickname:String)
        fun updateSex(sex:String)
        fun updateCity(city:String)
        fun updateSchool(school:String)
        fun updateIdCard(idcard:String)
    }
}
