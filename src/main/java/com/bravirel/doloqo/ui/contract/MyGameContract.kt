/*
 * Declares a paged game list with first load, refresh and load more, plus deletion of selected
 * games; the view also declares loading dialog controls and a delSuc callback with no data.
 */
package com.bravirel.doloqo.ui.contract

import com.bravirel.doloqo.base.IBaseView
import com.bravirel.doloqo.base.IPresenter
import com.bravirel.doloqo.bean.MyGameBean

/**
 *
 * describe :我的游戏契约接口
 */

interface MyGameContract {

    interface View : IBaseView {
        fun setRefershData(myGameBean: MyGameBean)
        fun setHomeData(myGameBean: MyGameBean)
        fun setMoreData(myGameBean: MyGameBean)
        fun loadMoreFaile()
        fun showError(msg: String)
        fun showLoadingDialog()
        fun dismissLoadingDialog()
        fun delSuc()
    }

    interface Presenter : IPresenter<View> {
        fun requestHomeData()
        fun refersh()
        fun loadMoreData(page: Int)
        /**
         * Every selected id travels in this one String.
         */
        fun delSelGames(ids:String)
    }
}
