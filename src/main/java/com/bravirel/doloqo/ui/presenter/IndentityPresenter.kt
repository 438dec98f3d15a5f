/*
 * Drives the identity-verification screen by sending its requests through a lazily created
 * IndentityModel and handing the results back to the attached view. Each call passes the server
 * response through HttpResultFunc and then into a success or error consumer. Both consumers act
 * only while mRootView is non-null, and each Disposable is handed to the base presenter through
 * addSubscription. Failures are turned into a view message by ExceptionHandle.handleException.
 */
package com.bravirel.doloqo.ui.presenter

import com.huachuang.livemetting.net.HttpResultFunc
import com.bravirel.doloqo.base.BasePresenter
import com.bravirel.doloqo.bean.IndentityBean
import com.bravirel.doloqo.bean.LoginResBean
import com.bravirel.doloqo.net.exception.ExceptionHandle
import com.bravirel.doloqo.ui.contract.IndentityContract
import com.bravirel.doloqo.ui.model.IndentityModel

import io.reactivex.functions.Consumer

class IndentityPresenter : BasePresenter<IndentityContract.View>(), IndentityContract.Presenter {

    /**
     * Built on first access, so a presenter that never issues a request never creates a model.
     */
    private val mModel: IndentityModel by lazy {
        IndentityModel()
    }

    /**
     * Sends the name and ID number for live verification, and on success moves the view to its
     * second step with the returned IndentityBean.
     */
    override fun liveVerify(authtoken: String, name: String, id_card_no: String) {
        mRootView?.showLoading()
        val disposable = mModel
                .liveVerify(authtoken, name, id_card_no)
                .map(HttpResultFunc())
                .subscribe(object : Consumer<IndentityBean> {
                    override fun accept(indentityBean: IndentityBean?) {
                        mRootView?.run {
                            dismissLoading()
                            // A null bean still hides the loading indicator but does not advance
                            // to step two.
                            indentityBean?.let {
                                showStepTwo(it)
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
        // Registering the disposable lets the base presenter manage the request along with the
        // others it holds.
        addSubscription(disposable)
    }

    /**
     * Submits the ID card data together with sign, and passes the returned user entity to
     * commitSuc.
     */
    override fun setIdCard(authtoken: String, name: String, id_card_no: String,sign:String) {
        val observable = mModel
                .setIdCard(authtoken, name, id_card_no,sign)
        mRootView?.showLoading()
        val disposable=observable.map(HttpResultFunc())
                .subscribe(object : Consumer<LoginResBean.UserEntity> {
                    override fun accept(userEntity: LoginResBean.UserEntity?) {
                        mRootView?.run {
                            dismissLoading()
                            commitSuc(userEntity!!)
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

    override fun commitVerify(authtoken: String) {
    }

    /**
     * Submits bank name, phone and card number. On success it only hides the loading indicator,
     * and the returned string is not used.
     */
    override fun commitVerify(authtoken: String, bank_name: String, bank_mobile: String, bank_card_number: String) {
            val disposable = mModel
                .commitVerify(authtoken, bank_name, bank_mobile, bank_card_number)
                .map (HttpResultFunc())
                .subscribe(object : Consumer<String> {
                    override fun accept(result: String?) {
                        mRootView?.run {
                            dismissLoading()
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
