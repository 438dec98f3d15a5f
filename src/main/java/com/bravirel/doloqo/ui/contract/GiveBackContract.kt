/*
 * Declares a give back list keyed by an auth token and an Int status, which first load and refresh
 * both take; the view receives a GiveBackBean or an error message.
 */
package com.bravirel.doloqo.ui.contract

import com.bravirel.doloqo.base.IBaseView
import com.bravirel.doloqo.base.IPresenter
import com.bravirel.doloqo.bean.GiveBackBean

interface GiveBackContract {

    interface View : IBaseView {
        fun setRefershData(giveBackBean: GiveBackBean)
        fun setHomeData(giveBackBean: GiveBackBean)
        fun showError(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun requestHomeData(authtoken:String, status:Int)
        fun refersh(authtoken:String, status:Int)
    }
}
