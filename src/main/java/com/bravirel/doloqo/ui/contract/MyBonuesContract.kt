/*
 * Declares a bonus list filtered by kind and status ids and loaded or refreshed with an auth
 * token.
 */
package com.bravirel.doloqo.ui.contract

import com.bravirel.doloqo.base.IBaseView
import com.bravirel.doloqo.base.IPresenter
import com.bravirel.doloqo.bean.MyBonusesBean

interface MyBonuesContract {

    interface View : IBaseView {
        fun setRefershData(myBonusesBean: MyBonusesBean)
        fun setHomeData(myBonusesBean: MyBonusesBean)
        fun showError(msg: String)
    }

    interface Presenter : IPresenter<View> {
        /**
         * All three parameters are String, so swapped arguments still compile; the token comes
         * last.
         */
        fun requestHomeData(kind_id:String,status_id:String,authToken: String)
        fun refersh(kind_id:String,status_id:String,authToken: String)
    }
}
