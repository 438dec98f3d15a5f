/*
 * Declares a wallet user info fetch by auth token; the view receives a nullable UserEntity, so it
 * must handle a null user.
 */
package com.bravirel.doloqo.ui.contract

import com.bravirel.doloqo.base.IBaseView
import com.bravirel.doloqo.base.IPresenter
import com.bravirel.doloqo.bean.LoginResBean

/**
 *
 * describe :我的钱包契约接口
 */

interface MyWalletContract {

    interface View : IBaseView {
        fun getUserInfoSuc(userInfoBean: LoginResBean.UserEntity?)
        fun showError(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun getUserInfo(authtoken:String)
    }
}
