/*
 * Declares a message list loaded and refreshed with the same auth token, with results reaching the
 * view as a MessageBean or an error message.
 */
package com.bravirel.doloqo.ui.contract

import com.bravirel.doloqo.base.IBaseView
import com.bravirel.doloqo.base.IPresenter
import com.bravirel.doloqo.bean.MessageBean

interface MessageContract {

    interface View : IBaseView {
        fun setRefershData(messageBean: MessageBean)
        fun setHomeData(messageBean: MessageBean)
        fun showError(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun requestHomeData(authToken: String)
        fun refersh(authToken: String)
    }
}
