/*
 * Declares a goods detail load that gives the view one ShopDetailBean or an error message, with no
 * refresh or paging.
 */
package com.bravirel.doloqo.ui.contract

import com.bravirel.doloqo.base.IBaseView
import com.bravirel.doloqo.base.IPresenter
import com.bravirel.doloqo.bean.ShopDetailBean

interface ShopDetailContract {

    interface View : IBaseView {
        fun setHomeData(shopDetailBean: ShopDetailBean)
        fun showError(msg: String)
    }

    interface Presenter : IPresenter<View> {

        /**
         * The parameter is nullable, as in GameDetailContract.
         */
        fun getHomeData(goodId: String?)
    }
}
