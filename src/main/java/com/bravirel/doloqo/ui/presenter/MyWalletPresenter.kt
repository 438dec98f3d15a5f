/*
 * Fetches user info with getUserInfo and the given token, and passes a non-null result to
 * getUserInfoSuc on the attached view. The subscription is registered through addSubscription on
 * the base presenter.
 */
package com.bravirel.doloqo.ui.presenter

import com.huachuang.livemetting.net.HttpResultFunc
import com.bravirel.doloqo.base.BasePresenter
import com.bravirel.doloqo.ui.contract.MyWalletContract
import com.bravirel.doloqo.ui.model.IndentityModel

class MyWalletPresenter : BasePresenter<MyWalletContract.View>(), MyWalletContract.Presenter {

    private val mModel: IndentityModel by lazy { IndentityModel() }

    override fun getUserInfo(authtoken: String) {
        mModel.getUserInfo(authtoken).map(HttpResultFunc()).subscribe({ t ->
            mRootView?.let {
                if (t != null) {
                    it.getUserInfoSuc(t)
                }
            }
        }, { e ->
            mRootView?.let {

            }
        }).run {
            addSubscription(this)
        }
    }
}
