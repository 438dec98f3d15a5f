/*
 * Declares a single game type fetch with no parameters, whose result the view takes as one
 * GameTypeBean or as an error message string.
 */
package com.bravirel.doloqo.ui.contract

import com.bravirel.doloqo.base.IBaseView
import com.bravirel.doloqo.base.IPresenter
import com.bravirel.doloqo.bean.GameTypeBean

/**
 *
 * describe :游戏契约接口
 */

interface GameCenterContract {

    interface View : IBaseView {
        fun setTypeData(gameTypeBean: GameTypeBean)
        fun showError(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun getGameType()
    }
}
