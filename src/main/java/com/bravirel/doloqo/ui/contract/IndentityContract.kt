/*
 * Declares a stepwise identity check: the presenter submits ID card details, a live check and bank
 * card details, and the view moves through steps one to three or shows an error.
 */
package com.bravirel.doloqo.ui.contract

import com.bravirel.doloqo.base.IBaseView
import com.bravirel.doloqo.base.IPresenter
import com.bravirel.doloqo.bean.IndentityBean
import com.bravirel.doloqo.bean.LoginResBean

/**
 *
 * describe :设置个人信息契约接口
 */

interface IndentityContract {

    interface View : IBaseView {

        fun showStepOne()
        fun showStepTwo()
        fun commitSuc(userEntity: LoginResBean.UserEntity)
        fun showStepThree()
        /**
         * This overload is picked when an IndentityBean is at hand; the parameterless form shows
         * step two without data.
         */
        fun showStepTwo(indentityBean: IndentityBean)
        fun showError(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun setIdCard(authtoken: String, name: String, id_card_no: String,sign:String)
        fun liveVerify(authtoken: String, name: String, id_card_no: String)
        fun commitVerify(
            authtoken: String,
            bank_name: String,
            bank_mobile: String,
            bank_card_number: String
        )

        fun commitVerify(authtoken: String)

    }
}
