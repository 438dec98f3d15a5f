/*
 * Declares a game detail load whose result reaches the view as a GameDetailBean or an error
 * message; addMyGame takes the same nullable id and has no success callback of its own on the
 * view.
 */
package com.bravirel.doloqo.ui.contract

import com.bravirel.doloqo.base.IBaseView
import com.bravirel.doloqo.base.IPresenter
import com.bravirel.doloqo.bean.GameDetailBean

/**
 *
 * describe :游戏详情契约接口
 */

interface GameDetailContract {

    interface View : IBaseView {
        fun setHomeData(gameDetailBean: GameDetailBean)
        fun showError(msg: String)
    }

    interface Presenter : IPresenter<View> {

        fun getHomeData(gameId: String?)
        fun addMyGame(gameId: String?)
    }
}
