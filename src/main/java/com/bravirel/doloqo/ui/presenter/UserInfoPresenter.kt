/*
 * Sends profile edits to UserInfoModel and reports the results to the attached view. These edits
 * are an avatar file upload, nickname, sex, city, school, ID card and avatar value. Every method
 * follows the same sequence: call showLoading, build an observable from the model, subscribe with
 * a success consumer and an error consumer, then pass the disposable to addSubscription. Each
 * failure goes to updateFail with the result of ExceptionHandle.handleException. The
 * updateUserInfo-based methods also store the returned user in DLQApplication.userInfo and save
 * the whole userInfo as JSON under "KEY_USER". Every view call uses mRootView?, so it is skipped
 * when no view is attached.
 */
package com.bravirel.doloqo.ui.presenter

import com.google.gson.Gson
import com.huachuang.livemetting.net.HttpResultFunc
import com.bravirel.doloqo.DLQApplication
import com.bravirel.doloqo.base.BasePresenter
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.net.exception.ExceptionHandle
import com.bravirel.doloqo.ui.contract.UserInfoContract
import com.bravirel.doloqo.ui.model.UserInfoModel
import com.bravirel.doloqo.utils.SLogger
import com.bravirel.doloqo.utils.SharedPreferencesHelper

import io.reactivex.functions.Consumer

import okhttp3.MultipartBody
import okhttp3.RequestBody

class UserInfoPresenter : BasePresenter<UserInfoContract.View>(), UserInfoContract.Presenter {
    /**
     * Created on first use by whichever update method runs first, then reused by every later call.
     */
    private val userInfoModel: UserInfoModel by lazy { UserInfoModel() }

    /*
    * 更新头像
    * */
    override fun uploadAvatar(filename: String, photo: RequestBody) {
        mRootView?.showLoading()
        // The RequestBody overload of uploadFile is chosen here because of the photo argument's
        // type; the MultipartBody.Part overload below calls the other uploadFile.
        val observable = userInfoModel.uploadFile(filename, photo)
        val disposable = observable
            .subscribe(Consumer {
                mRootView?.run {
                    dismissLoading()
                    SLogger.e("json = $it")
                    // The emitted value goes to the view without passing through HttpResultFunc,
                    // so the view receives whatever uploadFile emits, unwrapped.
                    updateAvatar(it)
                }
            }, Consumer {
                mRootView?.updateFail(ExceptionHandle.handleException(it))
            })
        addSubscription(disposable)
    }

    /**
     * Unlike the RequestBody overload, a successful upload here only dismisses loading and logs;
     * the view is never given the response.
     */
    override fun uploadAvatar(filename: String, photo: MultipartBody.Part) {
        mRootView?.showLoading()
        val observable = userInfoModel.uploadFile(filename, photo)
        val disposable = observable
            .subscribe(Consumer {
                mRootView?.run {
                    dismissLoading()
                    SLogger.e("json = $it")
                }
            }, Consumer {
                mRootView?.updateFail(ExceptionHandle.handleException(it))
            })
        addSubscription(disposable)
    }

    /*
    * 更新昵称
    * */
    override fun updateNickName(nickname: String) {
        mRootView?.showLoading()
        // Argument positions, as used across this class: token, nickname, avatar, sex, city,
        // school, id card. Only the field being edited is non-null, so each call changes one
        // field.
        val observable = userInfoModel.updateUserInfo(
            Constant.accessToken,
            nickname,
            null,
            null,
            null,
            null,
            null
        )
        val disposable = observable
            .map(HttpResultFunc())
            .subscribe(Consumer {
                mRootView?.run {
                    dismissLoading()
                    val gson = Gson()
                    val json = gson.toJson(it)
                    SLogger.e("json = $json")
                    // toString on a nullable field turns a null nickname into the four-character
                    // text "null" rather than an empty string.
                    updateNickNameSuc(it.nickname.toString())
                    //本地缓存用户信息
                    DLQApplication.userInfo?.user = it
                    // The cached user is replaced before serializing, so the saved JSON carries
                    // the server's returned user and not the previous one.
                    val userInfoJson = gson.toJson(DLQApplication.userInfo!!)
                    // The whole cached record under "KEY_USER" is overwritten, not merged, so each
                    // edit rewrites every stored user field.
                    SharedPreferencesHelper.setString(DLQApplication.context, "KEY_USER", userInfoJson)
                    SLogger.e("userInfoJson = $userInfoJson")
                }
            }, Consumer {
                // A failure goes only to updateFail. The loading indicator is dismissed only in
                // the success branch.
                mRootView?.updateFail(ExceptionHandle.handleException(it))
            })
        // The subscription is handed to BasePresenter through addSubscription, like every request
        // in this class.
        addSubscription(disposable)
    }

    /*
    * 更新性别
    * */
    override fun updateSex(sex: String) {
        mRootView?.showLoading()
        // Sex goes in the fourth position; the nickname and avatar slots before it stay null.
        val observable = userInfoModel.updateUserInfo(
            Constant.accessToken,
            null,
            null,
            sex,
            null,
            null,
            null
        )
        val disposable = observable
            .map(HttpResultFunc())
            .subscribe(Consumer {
                mRootView?.run {
                    dismissLoading()
                    val gson = Gson()
                    val json = gson.toJson(it)
                    SLogger.e("json = $json")
                    // For example, if the server returns sex as null, the view receives the text
                    // "null".
                    updateSexSuc(it.sex.toString())
                    //本地缓存用户信息
                    DLQApplication.userInfo?.user = it
                    val userInfoJson = gson.toJson(DLQApplication.userInfo!!)
                    SharedPreferencesHelper.setString(DLQApplication.context, "KEY_USER", userInfoJson)
                    SLogger.e("userInfoJson = $userInfoJson")
                }
            }, Consumer {
                mRootView?.updateFail(ExceptionHandle.handleException(it))
            })
        addSubscription(disposable)
    }

    /*
    * 更新所在城市
    * */
    override fun updateCity(city: String) {
        mRootView?.showLoading()
        // City goes in the fifth position, after token, nickname, avatar and sex.
        val observable = userInfoModel.updateUserInfo(
            Constant.accessToken,
            null,
            null,
            null,
            city,
            null,
            null
        )
        val disposable = observable
            .map(HttpResultFunc())
            .subscribe(Consumer {
                mRootView?.run {
                    dismissLoading()
                    val gson = Gson()
                    // Unlike the nickname and sex handlers, the raw response is not logged here;
                    // gson serves only the cached userInfo below.
                    updateCitySuc(it.city.toString())
                    //本地缓存用户信息
                    DLQApplication.userInfo?.user = it
                    val userInfoJson = gson.toJson(DLQApplication.userInfo!!)
                    SharedPreferencesHelper.setString(DLQApplication.context, "KEY_USER", userInfoJson)
                    SLogger.e("userInfoJson = $userInfoJson")
                }
            }, Consumer {
                mRootView?.updateFail(ExceptionHandle.handleException(it))
            })
        addSubscription(disposable)
    }

    /*
    * 更新所在学校
    * */
    override fun updateSchool(school: String) {
        mRootView?.showLoading()
        // School goes in the sixth position.
        val observable = userInfoModel.updateUserInfo(
            Constant.accessToken,
            null,
            null,
            null,
            null,
            school,
            null
        )
        val disposable = observable
            .map(HttpResultFunc())
            .subscribe(Consumer {
                mRootView?.run {
                    dismissLoading()
                    val gson = Gson()
                    // Like the city handler, this passes the returned school to the view and then
                    // persists the updated userInfo.
                    updateSchoolSuc(it.school.toString())
                    //本地缓存用户信息
                    DLQApplication.userInfo?.user = it
                    val userInfoJson = gson.toJson(DLQApplication.userInfo!!)
                    SharedPreferencesHelper.setString(DLQApplication.context, "KEY_USER", userInfoJson)
                    SLogger.e("userInfoJson = $userInfoJson")
                }
            }, Consumer {
                mRootView?.updateFail(ExceptionHandle.handleException(it))
            })
        addSubscription(disposable)
    }

    /*
    * 更新身份证
    * */
    override fun updateIdCard(idcard: String) {
        mRootView?.showLoading()
        // The ID card value is the last of the seven arguments.
        val observable = userInfoModel.updateUserInfo(
            Constant.accessToken,
            null,
            null,
            null,
            null,
            null,
            idcard
        )
        val disposable = observable
            .map(HttpResultFunc())
            .subscribe(Consumer {
                mRootView?.run {
                    dismissLoading()
                    val gson = Gson()
                    // The view receives the server's id_card_number field, not the idcard argument
                    // that was sent.
                    updateIdCardSuc(it.id_card_number.toString())
                    //本地缓存用户信息
                    DLQApplication.userInfo?.user = it
                    val userInfoJson = gson.toJson(DLQApplication.userInfo!!)
                    SharedPreferencesHelper.setString(DLQApplication.context, "KEY_USER", userInfoJson)
                    SLogger.e("userInfoJson = $userInfoJson")
                }
            }, Consumer {
                mRootView?.updateFail(ExceptionHandle.handleException(it))
            })
        addSubscription(disposable)
    }

    /*
    * 更新头像
    * */
    override fun updateAvatar(avatar: String) {
        mRootView?.showLoading()
        // The avatar value goes in the third position, right after the nickname slot.
        val observable = userInfoModel.updateUserInfo(
            Constant.accessToken,
            null,
            avatar,
            null,
            null,
            null,
            null
        )
        val disposable = observable
            .map(HttpResultFunc())
            .subscribe(Consumer {
                mRootView?.run {
                    dismissLoading()
                    val gson = Gson()
                    // The view receives the returned icon field, so it shows what the server
                    // stored rather than the avatar argument.
                    updateAvatarSuc(it.icon.toString())
                    //本地缓存用户信息
                    DLQApplication.userInfo?.user = it
                    val userInfoJson = gson.toJson(DLQApplication.userInfo!!)
                    SharedPreferencesHelper.setString(DLQApplication.context, "KEY_USER", userInfoJson)
                    SLogger.e("userInfoJson = $userInfoJson")
                }
            }, Consumer {
                mRootView?.updateFail(ExceptionHandle.handleException(it))
            })
        // Registered like the other requests, so this update's subscription is tracked by
        // BasePresenter.
        addSubscription(disposable)
    }
}
