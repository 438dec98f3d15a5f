/*
 * Loads the user's messages through MsgModel for two view entry points that share one request but
 * report to different view callbacks. Responses pass through HttpResultFunc, and errors are turned
 * into a message by ExceptionHandle.handleException. Every disposable is registered with the base
 * presenter.
 */
package com.bravirel.doloqo.ui.presenter

import com.huachuang.livemetting.net.HttpResultFunc
import com.bravirel.doloqo.base.BasePresenter
import com.bravirel.doloqo.bean.MessageBean
import com.bravirel.doloqo.net.exception.ExceptionHandle
import com.bravirel.doloqo.ui.contract.MessageContract
import com.bravirel.doloqo.ui.model.MsgModel

import io.reactivex.functions.Consumer

class MsgPresenter : BasePresenter<MessageContract.View>(), MessageContract.Presenter {

    private val msgModel: MsgModel by lazy {
        MsgModel()
    }

    /**
     * Runs without a loading indicator, which fits a refresh gesture that shows its own progress,
     * and sends the result to setRefershData.
     */
    override fun refersh(authToken: String) {

        val disposable = msgModel.getMyMsg(authToken)
            .map(HttpResultFunc())
            .subscribe(object : Consumer<MessageBean> {
                override fun accept(messageBean: MessageBean?) {
                    mRootView?.run {
                        // A null MessageBean is silently skipped, so the view keeps its current
                        // data.
                        messageBean?.let {
                            setRefershData(it)
                        }
                    }
                }

            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable?) {
                    mRootView?.run {
                        showError(ExceptionHandle.handleException(throwable!!))
                    }
                }

            })
        addSubscription(disposable)

    }


    /**
     * Same request as refersh, but it shows and hides the loading indicator and fills the view
     * through setHomeData.
     */
    override fun requestHomeData(authToken: String) {
        mRootView?.showLoading()
        val disposable = msgModel.getMyMsg(authToken)
            .map(HttpResultFunc())
            .subscribe(object : Consumer<MessageBean> {
                override fun accept(messageBean: MessageBean?) {
                    mRootView?.run {
                        dismissLoading()
                        messageBean?.let {
                            setHomeData(it)
                        }
                    }
                }

            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable?) {
                    mRootView?.run {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(throwable!!))
                    }
                }

            })
        addSubscription(disposable)
    }


}
