/*
 * Pairs a consumption detail view with its presenter: first load and refresh both take an auth
 * token and a paiedwithcash string, and the view receives a ConsumeBean or an error message.
 */
package com.bravirel.doloqo.ui.contract

import com.bravirel.doloqo.base.IBaseView
import com.bravirel.doloqo.base.IPresenter
import com.bravirel.doloqo.bean.ConsumeBean

/**
 *
 * describe :消费者明细契约接口
 */

interface ConsumeContract {

    interface View : IBaseView {
        fun setRefershData(consumeBean: ConsumeBean)
        fun setHomeData(consumeBean: ConsumeBean)
        fun showError(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun requestHomeData(authtoken:String,paiedwithcash: String)
        fun refersh(authtoken:String,paiedwithcash: String)
    }
}
