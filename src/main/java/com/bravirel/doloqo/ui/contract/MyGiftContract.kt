/*
 * Declares a gift list loaded and refreshed with the same auth token, with results reaching the
 * view as a MyGiftBean or an error message.
 */
package com.bravirel.doloqo.ui.contract

import com.bravirel.doloqo.base.IBaseView
import com.bravirel.doloqo.base.IPresenter
import com.bravirel.doloqo.bean.MyGiftBean

interface MyGiftContract {

    interface View : IBaseView {
        fun setRefershData(myGiftBean: MyGiftBean)
        fun setHomeData(myGiftBean:MyGiftBean)
        fun showError(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun requestHomeData(authToken: String)
        fun refersh(authToken: String)
    }
}
