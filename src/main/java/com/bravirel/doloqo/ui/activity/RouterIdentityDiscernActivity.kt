package com.bravirel.doloqo.ui.activity

import android.os.Bundle
import com.github.mzule.activityrouter.annotation.Router
import com.bravirel.doloqo.bean.IndentityBean
import com.bravirel.doloqo.bean.LoginResBean
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.ui.contract.RouterIndentityContract
import com.bravirel.doloqo.ui.presenter.RouterIndentityPresenter

/**
 * The identity screen opened by "localidentity" links (banners, messages): the same three steps as
 * IdentityDiscernActivity, after the current user is fetched once; a user already under review
 * goes straight to step three. RouterIdentityDiscernActivityFaceVerifyLoginListener submits the
 * face check's result.
 */
@Router("localidentity")
class RouterIdentityDiscernActivity : IdentityStepsActivity(), RouterIndentityContract.View {

    val mPresenter: RouterIndentityPresenter by lazy(RouterIdentityDiscernActivityPresenterFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter.attachView(this)
        mPresenter.getUserInfo(Constant.accessToken)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun liveVerify(name: String, idCardNo: String) {
        mPresenter.liveVerify(Constant.accessToken, name, idCardNo)
    }

    override fun showStepTwo(indentityBean: IndentityBean) {
        startFaceCheck(indentityBean, RouterIdentityDiscernActivityFaceVerifyLoginListener(this))
    }

    override fun commitSuc(userInfoBean: LoginResBean.UserEntity?) {
        saveUser(userInfoBean)
        showStepThree()
    }

    override fun getUserInfoSuc(userInfoBean: LoginResBean.UserEntity?) {
        saveUser(userInfoBean)
        if (userInfoBean?.isVerifying == true) {
            showStepThree()
        }
    }

    override fun getUserInfoFaile(msg: String) {
        showError(msg)
    }
}
