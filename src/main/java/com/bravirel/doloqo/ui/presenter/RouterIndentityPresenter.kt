/*
 * Runs identity-verification requests for a RouterIndentityContract.View. Each method gets an
 * observable from a lazily created IndentityModel, unwraps it with HttpResultFunc, and sends
 * success or failure back to the attached view. Every callback reaches the view through
 * mRootView?, so nothing is delivered when no view is attached. Each subscription is handed to the
 * base presenter's addSubscription. Errors pass through ExceptionHandle.handleException before the
 * view sees them.
 */
package com.bravirel.doloqo.ui.presenter

import com.huachuang.livemetting.net.HttpResultFunc
import com.bravirel.doloqo.base.BasePresenter
import com.bravirel.doloqo.net.exception.ExceptionHandle
import com.bravirel.doloqo.ui.contract.RouterIndentityContract
import com.bravirel.doloqo.ui.model.IndentityModel

import io.reactivex.functions.Consumer

class RouterIndentityPresenter:BasePresenter<RouterIndentityContract.View>(), RouterIndentityContract.Presenter {
    private val mModel: IndentityModel by lazy {
        IndentityModel()
    }

    override fun liveVerify(authtoken: String, name: String, id_card_no: String) {
        // Loading is shown before subscribing and dismissed on both success and failure; a null
        // result dismisses loading but skips showStepTwo.
        mRootView?.showLoading()
        val observable = mModel.liveVerify(authtoken, name, id_card_no)
        val disposable = observable.map(HttpResultFunc()).subscribe(Consumer {
            mRootView?.run {
                dismissLoading()
                it?.apply {
                    this@run.showStepTwo(this)
                }
            }
        }, Consumer {
            mRootView?.run {
                dismissLoading()
                showError(ExceptionHandle.handleException(it))
            }
        })
        addSubscription(disposable)
    }

    override fun commitVerify(authtoken: String) {

    }

    override fun setIdCard(authtoken: String, name: String, id_card_no: String, sign: String) {
        val observable = mModel.setIdCard(authtoken, name, id_card_no, sign)
        mRootView?.showLoading()
        val disposable = observable.map(HttpResultFunc()).subscribe(Consumer {
            mRootView?.run {
                dismissLoading()
                // Unlike liveVerify, the unwrapped result is passed to commitSuc without a null
                // check.
                commitSuc(it)
            }
        }, Consumer {
            mRootView?.run {
                dismissLoading()
                showError(ExceptionHandle.handleException(it))
            }
        })
        addSubscription(disposable)
    }

    override fun commitVerify(authtoken: String, bank_name: String, bank_mobile: String, bank_card_number: String) {
        val observable = mModel.commitVerify(authtoken,bank_name, bank_mobile, bank_card_number)
        // No loading indicator is shown here, yet both paths call dismissLoading; the success
        // value is not forwarded to the view.
        val disposable = observable.map(HttpResultFunc()).subscribe(Consumer {
            mRootView?.run {
                dismissLoading()
            }
        }, Consumer {
            mRootView?.run {
                dismissLoading()
                showError(ExceptionHandle.handleException(it))
            }
        })
        addSubscription(disposable)
    }

    override fun getUserInfo(authtoken: String) {
        mRootView?.showLoadingDialog("加载中...")
        val observable = mModel.getUserInfo(authtoken)
        val disposable = observable.map(HttpResultFunc()).subscribe(Consumer {
            mRootView?.run {
                dismissLoading()
                it?.apply {
                    this@run.getUserInfoSuc(it)
                }
            }
        }, Consumer {
            mRootView?.run {
                dismissLoading()
                // Failures go to getUserInfoFaile rather than showError, so the view can handle a
                // failed user lookup separately.
                getUserInfoFaile(ExceptionHandle.handleException(it))
            }
        })
        addSubscription(disposable)
    }

}
