/*
 * Fills in the identity steps for the normal entry point by routing each presenter callback into
 * the shared steps of IdentityStepsActivity. The name and ID number go to the presenter with the
 * current access token. The presenter's answer starts the face check. A successful commit saves
 * the returned user and shows step three.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bravirel.doloqo.bean.IndentityBean
import com.bravirel.doloqo.bean.LoginResBean
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.ui.contract.IndentityContract
import com.bravirel.doloqo.ui.presenter.IndentityPresenter

/**
 * 身份认证 (apply for credit), opened from the verify tab, Home, the shop list and the wallet;
 * IdentityDiscernLoginListener submits the face check's result.
 */
class IdentityDiscernActivity : IdentityStepsActivity(), IndentityContract.View {

    /**
     * Created on first use from the factory. onCreate attaches this view once super.onCreate has
     * built the layout and its click listeners.
     */
    val mPresenter: IndentityPresenter by lazy(IdentityDiscernPresenterFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun liveVerify(name: String, idCardNo: String) {
        mPresenter.liveVerify(Constant.accessToken, name, idCardNo)
    }

    override fun showStepTwo(indentityBean: IndentityBean) {
        startFaceCheck(indentityBean, IdentityDiscernLoginListener(this))
    }

    override fun commitSuc(userEntity: LoginResBean.UserEntity) {
        saveUser(userEntity)
        showStepThree()
    }

    companion object {
        fun openActivity(context: Context) {
            val intent = Intent(context, IdentityDiscernActivity::class.java)
            context.startActivity(intent)
        }
    }
}
