/*
 * Declares a shop list screen with the same shape as HomeContract, with ShopListBean in place of
 * NewGameBean and no mobile id update.
 */
package com.bravirel.doloqo.ui.contract

import com.bravirel.doloqo.base.IBaseView
import com.bravirel.doloqo.base.IPresenter
import com.bravirel.doloqo.bean.LoginResBean
import com.bravirel.doloqo.bean.ShopListBean
import com.bravirel.doloqo.bean.SlideShowBean

interface ShopListContract {

    interface View : IBaseView {
        fun setRefershData(shopListBean: ShopListBean)
        fun setHomeData(shopListBean: ShopListBean)
        fun setMoreData(shopListBean: ShopListBean)
        fun setSlideShow(slideShowBean: SlideShowBean)
        fun showError(msg: String)
        /**
         * The UserEntity is non-null here, as in HomeContract.
         */
        fun updateUserInfoSuc(userEntity: LoginResBean.UserEntity)
    }

    interface Presenter : IPresenter<View> {

        fun requestHomeData()
        fun refersh()
        /**
         * The page number is passed as given; nothing here fixes its first value.
         */
        fun loadMoreData(page: Int)
        fun loadSlideshow()
        fun getUserInfo(authToken: String)

    }
}
