/*
 * Runs the payment and pay-password requests for a PayOrderContract view. Each method optionally
 * shows a loading indicator, calls a PayModel request, maps the response through HttpResultFunc,
 * and sends the mapped value or a handled error back to the view. Two flows chain a second
 * request. Changing the pay password and paying by doloqo both fetch user info after success, and
 * the loading dialog opened by the first call is dismissed only in that follow-up. Every callback
 * reaches the view through mRootView and does nothing when it is null, and every disposable is
 * handed to addSubscription.
 */
package com.bravirel.doloqo.ui.presenter

import com.huachuang.livemetting.net.HttpResultFunc
import com.bravirel.doloqo.base.BasePresenter
import com.bravirel.doloqo.bean.PayDoloqoBean
import com.bravirel.doloqo.net.exception.ExceptionHandle
import com.bravirel.doloqo.ui.contract.PayOrderContract
import com.bravirel.doloqo.ui.model.PayModel

class PayOrderPresenter:BasePresenter<PayOrderContract.View>(),PayOrderContract.Presenter {

    /**
     * Built on first use, so no PayModel exists until a request method is called; all methods
     * share this one instance.
     */
    private val mModel : PayModel by lazy {
        PayModel()
    }
    /**
     * Success does not dismiss the dialog shown here. It calls getUserInfoForChangePwd with the
     * same token, and that method dismisses the dialog and reports setPwdSuc. Failure dismisses
     * the dialog here.
     */
    override fun updatePayPwd(authtoken:String, old:String, paypassword:String) {
        mRootView?.showLoadingDialog()
        val disposable = mModel.updatePayPwd(authtoken, old, paypassword)
                .map(HttpResultFunc())
                .subscribe (
                        {
                            _ ->
                            mRootView?.let {
                                getUserInfoForChangePwd(authtoken)
                            }
                        },
                        {
                            // An exception thrown by the request or by HttpResultFunc inside map
                            // arrives here as onError, so server-side failures and network
                            // failures share this path.
                            throwable ->
                            mRootView?.let {
                                it.dismissLoadingDialog()
                                it.showError(ExceptionHandle.handleException(throwable))
                            }
                        }
                )
        addSubscription(disposable)
    }
    /**
     * Uses the lighter showLoading/dismissLoading pair rather than the dialog. The mapped value is
     * ignored on success, so the view only sees the indicator close.
     */
    override fun verifyPayPwd(authtoken: String, paypassword: String) {
        mRootView?.let {
            it.showLoading()
        }
        val disposable = mModel.verifyPayPwd(authtoken, paypassword)
                .map(HttpResultFunc())
                .subscribe (
                        {
                            _ ->
                            mRootView?.let {
                                it.dismissLoading()
                            }
                        },
                        {
                            throwable ->
                            mRootView?.let {
                                it.dismissLoading()
                                it.showError(ExceptionHandle.handleException(throwable))
                            }
                        }
                )
        addSubscription(disposable)
    }

    override fun orderGood(goods_id: Int, goods_number: Int, bonus_id: Int, user_address_id: Int, authtoken: String,virtual_recharge_account:String) {
        // No loading indicator is shown for this request, and the arguments go to orderGoods in
        // the same order they are received.
        val disposable = mModel.orderGoods(goods_id,goods_number,bonus_id,user_address_id,authtoken,virtual_recharge_account)
                .map(HttpResultFunc())
                .subscribe (
                        {
                            _ ->
                            mRootView?.let {

                            }
                        },
                        {
                            throwable ->
                            mRootView?.let {
                                it.showError(ExceptionHandle.handleException(throwable))
                            }
                        }
                )
        addSubscription(disposable)
    }


    /**
     * The loading dialog is dismissed on both outcomes before the view is told the result.
     */
    override fun payOrder(authtoken: String, order_id: String, payment_id: Int, paypassword: String) {
        mRootView?.let {
            it.showLoadingDialog()
        }
        val disposable = mModel.payOrder(authtoken,order_id,payment_id,paypassword)
                .map(HttpResultFunc())
                .subscribe (
                        {
                            // The value produced by HttpResultFunc is passed to paySuc as the url.
                            url ->
                            mRootView?.let {
                                it.dismissLoadingDialog()
                                it.paySuc(url!!)
                            }
                        },
                        {
                            throwable ->
                            mRootView?.let {
                                it.dismissLoadingDialog()
                                it.showError(ExceptionHandle.handleException(throwable))
                            }
                        }
                )
        addSubscription(disposable)
    }

    /**
     * Two-step flow: the dialog opened here stays up through the payment request and the
     * getUserInfo call that follows. It is closed there, or here only if the payment itself fails.
     */
    override fun payOrderByDoloqo(authtoken: String, order_id: String, payment_id: Int, paypassword: String) {
        mRootView?.let {
            it.showLoadingDialog()
        }
        val disposable = mModel.payOrderByDoloqo(authtoken,order_id,payment_id,paypassword)
                .map(HttpResultFunc())
                .subscribe (
                        {
                            payDoloqoBean ->
                            mRootView?.let {
                                // The payment result is carried into getUserInfo so the view can
                                // receive it together with the refreshed user info.
                                getUserInfo(authtoken,payDoloqoBean!!)
                            }
                        },
                        {
                            throwable ->
                            mRootView?.let {
                                it.dismissLoadingDialog()
                                it.showError(ExceptionHandle.handleException(throwable))
                            }
                        }
                )
        addSubscription(disposable)
    }

    /**
     * Payment status is read from the order detail request, and the whole order detail bean is
     * passed to showPayStatus.
     */
    override fun getPayStatus(authtoken: String, order_id: String) {
        mRootView?.let {
            it.showLoadingDialog()
        }
        val disposable = mModel.getOrderDetail(authtoken,order_id)
                .map(HttpResultFunc())
                .subscribe (
                        {
                            orderDetailBean ->
                            mRootView?.let {
                                it.dismissLoadingDialog()
                                it.showPayStatus(orderDetailBean)
                            }
                        },
                        {
                            throwable ->
                            mRootView?.let {
                                it.dismissLoadingDialog()
                                it.showError(ExceptionHandle.handleException(throwable))
                            }
                        }
                )
        addSubscription(disposable)
    }

    /**
     * Second step of payOrderByDoloqo, which must have shown the dialog first. This method
     * dismisses it and delivers the earlier payment bean together with the fetched user info.
     */
    fun getUserInfo(authToken: String,payDoloqoBean: PayDoloqoBean?) {
        val disposable = mModel.getUserInfo(authToken)
                .map(HttpResultFunc())
                .subscribe (
                        { userInfo ->
                            mRootView?.let { view ->
                                userInfo?.let {
                                    view.dismissLoadingDialog()
                                    view.payDoloqoSuc(payDoloqoBean!!,userInfo)
                                }
                            }
                        },
                        { throwable ->
                            mRootView?.let {
                                it.dismissLoadingDialog()
                                it.showError(ExceptionHandle.handleException(throwable))
                            }
                        }
                )
        addSubscription(disposable)
    }

    /**
     * Second step of updatePayPwd, using the same getUserInfo request as getUserInfo above. Only
     * the success callback differs, reporting setPwdSuc instead of payDoloqoSuc.
     */
    fun getUserInfoForChangePwd(authToken: String) {
        val disposable = mModel.getUserInfo(authToken)
                .map(HttpResultFunc())
                .subscribe (
                        { userInfo ->
                            mRootView?.let { view ->
                                userInfo?.let {
                                    view.dismissLoadingDialog()
                                    view.setPwdSuc(userInfo)
                                }
                            }
                        },
                        { throwable ->
                            mRootView?.let {
                                it.dismissLoadingDialog()
                                it.showError(ExceptionHandle.handleException(throwable))
                            }
                        }
                )
        addSubscription(disposable)
    }

    /**
     * Like verifyPayPwd, this uses showLoading rather than the dialog. The coupons usable for
     * goods_id are passed unchanged to updateCouponInfo.
     */
    override fun getCouponInfo(authtoken: String, goods_id: Int) {
        mRootView?.let {
            it.showLoading()
        }
        val disposable = mModel.getGoodsCanUseCoupon(authtoken, goods_id)
                .map(HttpResultFunc())
                .subscribe (
                        { couponCanUseBean ->
                            mRootView?.let {
                                it.dismissLoading()
                                it.updateCouponInfo(couponCanUseBean)
                            }
                        },
                        { throwable ->
                            mRootView?.let {
                                it.dismissLoading()
                                it.showError(ExceptionHandle.handleException(throwable))
                            }
                        }
                )
        addSubscription(disposable)
    }
}
