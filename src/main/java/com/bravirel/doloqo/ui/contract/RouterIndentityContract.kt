/*
 * Repeats the stepwise identity flow of IndentityContract and adds a user info fetch, reported
 * through getUserInfoSuc or getUserInfoFaile, and a loading dialog that shows a message.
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

interface RouterIndentityContract {

    interface View : IBaseView {
        fun showStepOne()
        fun showLoadingDialog(msg : String)
        fun showStepTwo()
        /**
         * Unlike IndentityContract.commitSuc, the UserEntity here is nullable, so the view must
         * handle a null user.
         */
        fun commitSuc(userInfoBean: LoginResBean.UserEntity?)
        fun showStepThree()
        fun showStepTwo(indentityBean: IndentityBean)
        fun getUserInfoFaile(msg: String)
        fun getUserInfoSuc(userInfoBean: LoginResBean.UserEntity?)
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

        fun getUserInfo(authtoken:String)
        /**
         * This overload takes only the token; the four-argument form with bank details is picked
         * only when all four strings are passed.
         */
        fun commitVerify(authtoken: String)

    }
}
