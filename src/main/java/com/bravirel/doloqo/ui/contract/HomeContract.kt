/*
 * Declares the home screen: a paged NewGameBean list with first load, refresh and load more, plus
 * a slideshow, a mobile id update and a user info fetch, all reporting to one view.
 */
package com.bravirel.doloqo.ui.contract

import com.bravirel.doloqo.base.IBaseView
import com.bravirel.doloqo.base.IPresenter
import com.bravirel.doloqo.bean.LoginResBean
import com.bravirel.doloqo.bean.NewGameBean
import com.bravirel.doloqo.bean.SlideShowBean

/**
 *
 * describe :游戏契约接口
 */

interface HomeContract {

    interface View : IBaseView {
        fun setRefershData(newGameBean: NewGameBean)
        fun setHomeData(newGameBean: NewGameBean)
        fun setMoreData(newGameBean: NewGameBean)
        fun setSlideShow(slideShowBean: SlideShowBean)
        fun showError(msg: String)
        /**
         * The UserEntity is non-null here, so a caller must have a user before calling this.
         */
        fun updateUserInfoSuc(userEntity: LoginResBean.UserEntity)
    }

    interface Presenter : IPresenter<View> {

        fun requestHomeData()
        fun refersh()
        fun loadMoreData(page: Int)
        fun loadSlideshow()
        fun updateMobileId(authToken: String, mobileId: String)
        fun getUserInfo(authToken: String)

    }
}
