/*
 * Loads the list returned by getMyBonuses for the given kind_id, status_id and token, and hands it
 * to the attached view. requestHomeData and refersh send the same request. Only requestHomeData
 * shows and hides the loading indicator, and its results go to setHomeData, while refersh sends
 * its results to setRefershData. Each subscription is passed to addSubscription on the base
 * presenter, and all callbacks do nothing when no view is attached.
 */
package com.bravirel.doloqo.ui.presenter

import com.huachuang.livemetting.net.HttpResultFunc
import com.bravirel.doloqo.base.BasePresenter
import com.bravirel.doloqo.net.exception.ExceptionHandle
import com.bravirel.doloqo.ui.contract.MyBonuesContract
import com.bravirel.doloqo.ui.model.BonuesModel

/**
 * 我的悬赏
 */
class MyBonuesPresenter : BasePresenter<MyBonuesContract.View>(), MyBonuesContract.Presenter {

    /**
     * Created on first use, so a presenter that never requests data never builds the model.
     */
    private val bonuesModel: BonuesModel by lazy { BonuesModel() }

    override fun requestHomeData(kind_id: String, status_id: String, authToken: String) {
        mRootView?.showLoading()
        bonuesModel.getMyBonuses(kind_id, status_id, authToken).map(HttpResultFunc()).subscribe({ t ->
            mRootView?.let {
                it.dismissLoading()
                if (t != null) {
                    it.setHomeData(t)
                }
            }
        }, { e ->
            mRootView?.let {
                it.dismissLoading()
                it.showError(ExceptionHandle.handleException(e))
            }
        }).run {
            addSubscription(this)
        }
    }

    override fun refersh(kind_id: String, status_id: String, authToken: String) {
        bonuesModel.getMyBonuses(kind_id, status_id, authToken).map(HttpResultFunc()).subscribe({ t ->
            mRootView?.let {
                if (t != null) {
                    it.setRefershData(t)
                }
            }
        }, { e ->
            mRootView?.let {
                it.showError(ExceptionHandle.handleException(e))
            }
        }).run {
            addSubscription(this)
        }
    }
}
