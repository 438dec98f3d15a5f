/*
 * Declares a paged list of all games: loading and refreshing take no arguments, more pages are
 * requested by number, and each result reaches the view as an AllGameBean.
 */
package com.bravirel.doloqo.ui.contract

import com.bravirel.doloqo.base.IBaseView
import com.bravirel.doloqo.base.IPresenter
import com.bravirel.doloqo.bean.AllGameBean

/**
 *
 * describe :游戏一级分类item契约接口
 */

interface GameCenterAllItemContract {

    interface View : IBaseView {
        fun setRefershData(allGameBean: AllGameBean)
        fun setHomeData(allGameBean: AllGameBean)
        fun setMoreData(allGameBean: AllGameBean)
        /**
         * Takes no argument, so the view learns only that a further page failed, not why;
         * showError is the callback that carries a message.
         */
        fun loadMoreFaile()
        fun showError(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun requestHomeData()
        fun refersh()
        fun loadMoreData(page: Int)
    }
}
