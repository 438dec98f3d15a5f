/*
 * Declares a game list filtered by typeId, which first load, refresh and paging all take; paging
 * adds a page number, and results reach the view as a GameTypeListBean.
 */
package com.bravirel.doloqo.ui.contract

import com.bravirel.doloqo.base.IBaseView
import com.bravirel.doloqo.base.IPresenter
import com.bravirel.doloqo.bean.GameTypeListBean

/**
 *
 * describe :游戏一级分类item契约接口
 */

interface GameCenterItemContract {

    interface View : IBaseView {
        fun setRefershData(gameTypeListBean: GameTypeListBean)
        fun setHomeData(gameTypeListBean: GameTypeListBean)
        fun setMoreData(gameTypeListBean: GameTypeListBean)
        fun showError(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun requestHomeDataByType(typeId: String)
        fun refersh(typeId: String)
        /**
         * Both typeId and page are passed, so a next page stays within the same type.
         */
        fun loadMoreData(typeId: String, page: Int)

        //拉取所有
        fun getAllGames()

    }
}
