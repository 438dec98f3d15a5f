/*
 * Polls an order's payment result. loop starts a timer whose ticks, delivered on the Android main
 * thread, each request the order detail and pass it to showPayResult; unloop stops the timer. The
 * timer's Disposable is kept in mDisposable and also registered through addSubscription.
 */
package com.bravirel.doloqo.ui.presenter

import com.huachuang.livemetting.net.HttpResultFunc
import com.bravirel.doloqo.base.BasePresenter
import com.bravirel.doloqo.net.exception.ExceptionHandle
import com.bravirel.doloqo.ui.contract.PayResultContract
import com.bravirel.doloqo.ui.model.PayModel
import com.bravirel.doloqo.utils.SLogger

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class PayResultPresenter : BasePresenter<PayResultContract.View>(), PayResultContract.Presenter {

    private val mModel: PayModel by lazy {
        PayModel()
    }

    /**
     * Set in loop's onSubscribe callback; each new loop call overwrites it, so unloop stops only
     * the latest timer.
     */
    private var mDisposable: Disposable? = null

    override fun getPayStatus(authtoken: String, order_id: String) {
        mRootView?.showLoading()
        mModel.getOrderDetail(authtoken, order_id)
                .map(HttpResultFunc())
                .subscribe({
                    mRootView?.apply {
                        dismissLoading()
                        showPayResult(it!!)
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

    fun loop(authtoken: String, order_id: String) {
        // The first tick arrives after 5000 ms and carries 0, the counter logged on each tick.
        Observable.interval(5000, TimeUnit.MILLISECONDS)//5秒钟轮训一次
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    SLogger.e("count = " + it)
                    getPayStatus(authtoken, order_id)
                }, {
                    SLogger.e("throwable = " + it)
                }, {

                }, {
                    mDisposable = it
                    addSubscription(it)
                })
    }

    fun unloop() {
        // Skips a null or already disposed timer, so calling unloop before loop, or twice, has no
        // effect.
        if (mDisposable != null && !mDisposable?.isDisposed!!) {
            mDisposable?.dispose()
        }
    }
}
