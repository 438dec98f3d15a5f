/*
 * Drives the pay-password and order-payment screens: each call asks PayModel for a request, maps
 * the response through HttpResultFunc and reports to the view in mRootView, and every view call is
 * skipped while that view is null. Every subscription is handed to addSubscription from
 * BasePresenter. Most flows call showLoading first and dismissLoading on both outcomes. Errors are
 * turned into a displayable value by ExceptionHandle.handleException before showError. A password
 * change chains a user fetch and keeps the loading indicator up until that second request answers
 * or fails; a payment via payOrderByDoloqo also fetches the user, but only after hiding the
 * indicator.
 */
package com.bravirel.doloqo.ui.presenter

import com.huachuang.livemetting.net.HttpResultFunc
import com.bravirel.doloqo.base.BasePresenter
import com.bravirel.doloqo.bean.PayDoloqoBean
import com.bravirel.doloqo.net.exception.ExceptionHandle
import com.bravirel.doloqo.ui.contract.PayContract
import com.bravirel.doloqo.ui.model.PayModel

class PayPresenter : BasePresenter<PayContract.View>(), PayContract.Presenter {

    /**
     * Created on first use, so a presenter that never makes a request never builds a PayModel.
     */
    private val mModel: PayModel by lazy {
        PayModel()
    }

    override fun updatePayPwd(authtoken: String, old: String, paypassword: String) {
        mRootView?.showLoading()
        // Success does not dismiss loading here; getUserInfoForChangePwd does that once the
        // refreshed user arrives, so the indicator covers both requests.
        mModel.updatePayPwd(authtoken, old, paypassword)
                .map(HttpResultFunc())
                .subscribe({
                    mRootView?.apply {
                        getUserInfoForChangePwd(authtoken)
                    }
                }, {
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it))
                    }
                })
                .also {
                    addSubscription(it)
                }
    }

    override fun verifyPayPwd(authtoken: String, paypassword: String) {
        mRootView?.showLoading()
        mModel.verifyPayPwd(authtoken, paypassword)
                .map(HttpResultFunc())
                .subscribe({
                    mRootView?.apply {
                        dismissLoading()
                    }
                }, {
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it))
                    }
                })
                .also {
                    addSubscription(it)
                }
    }

    override fun orderGood(goods_id: Int, goods_number: Int, bonus_id: Int, user_address_id: Int, authtoken: String, virtual_recharge_account: String) {
        // Unlike the other requests, no loading indicator is shown, and a successful order leaves
        // the view unchanged; only failures reach it through showError.
        mModel.orderGoods(goods_id, goods_number, bonus_id, user_address_id, authtoken, virtual_recharge_account)
                .map(HttpResultFunc())
                .subscribe({
                    mRootView?.apply {
                    }
                }, {
                    mRootView?.apply {
                        showError(ExceptionHandle.handleException(it))
                    }
                })
                .also {
                    addSubscription(it)
                }
    }

    override fun payOrder(authtoken: String, order_id: String, payment_id: Int, paypassword: String) {
        mRootView?.showLoading()
        mModel.payOrder(authtoken, order_id, payment_id, paypassword)
                .map(HttpResultFunc())
                .subscribe({
                    mRootView?.apply {
                        dismissLoading()
                        paySuc(it!!)
                    }
                }, {
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it))
                    }
                })
                .also {
                    addSubscription(it)
                }
    }

    override fun payOrderByDoloqo(authtoken: String, order_id: String, payment_id: Int, paypassword: String) {
        mRootView?.showLoading()
        mModel.payOrderByDoloqo(authtoken, order_id, payment_id, paypassword)
                .map(HttpResultFunc())
                .subscribe({
                    mRootView?.apply {
                        dismissLoading()
                        // Loading is already dismissed, so the follow-up user request runs with no
                        // indicator; the payment result is passed along with it so payDoloqoSuc
                        // can receive both together.
                        getUserInfo(authtoken, it!!)
                    }
                }, {
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it))
                    }
                })
                .also {
                    addSubscription(it)
                }
    }

    override fun getPayStatus(authtoken: String, order_id: String) {
        mRootView?.showLoading()
        // Fetches the order detail and passes it, possibly null, to showPayStatus.
        mModel.getOrderDetail(authtoken, order_id)
                .map(HttpResultFunc())
                .subscribe({
                    mRootView?.apply {
                        dismissLoading()
                        showPayStatus(it)
                    }
                }, {
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it))
                    }
                })
                .also {
                    addSubscription(it)
                }
    }


    /**
     * Reports a completed payment together with the freshly fetched user; a null user skips
     * payDoloqoSuc entirely, and payDoloqoBean is asserted non-null at that point.
     */
    fun getUserInfo(authToken: String, payDoloqoBean: PayDoloqoBean?) {
        mModel.getUserInfo(authToken)
                .map(HttpResultFunc())
                .subscribe({ user ->
                    mRootView?.apply {
                        user?.also {
                            dismissLoading()
                            payDoloqoSuc(payDoloqoBean!!, user)
                        }
                    }
                }, {
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it))
                    }
                })
                .also {
                    addSubscription(it)
                }
    }

    /**
     * Second half of updatePayPwd: fetches the user after the password change and ends the loading
     * started there, calling setPwdSuc only for a non-null user.
     */
    fun getUserInfoForChangePwd(authToken: String) {
        mModel.getUserInfo(authToken)
                .map(HttpResultFunc())
                .subscribe({
                    mRootView?.apply {
                        it?.also {
                            dismissLoading()
                            setPwdSuc(it)
                        }
                    }
                }, {
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it))
                    }
                })
                .also {
                    addSubscription(it)
                }
    }
}
