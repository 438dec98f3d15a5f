package com.bravirel.doloqo.ui.activity

import android.os.Bundle
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.github.mzule.activityrouter.annotation.Router
import com.google.gson.Gson
import com.webank.facenum.tools.WbCloudFaceVerifySdk
import com.bravirel.doloqo.DLQApplication
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.bean.IndentityBean
import com.bravirel.doloqo.bean.LoginResBean
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.ui.contract.RouterIndentityContract
import com.bravirel.doloqo.ui.presenter.RouterIndentityPresenter
import com.bravirel.doloqo.utils.SharedPreferencesHelper
import com.bravirel.doloqo.utils.showToast
import kotlinx.android.synthetic.main.activity_identity_discern.*

/**
 * The identity screen opened by "localidentity" links (banners, messages): the same three steps as
 * IdentityDiscernActivity, after the current user is fetched once; a user already under review
 * goes straight to step three.
 */
@Router("localidentity")
class RouterIdentityDiscernActivity : BaseActivity(), View.OnClickListener, RouterIndentityContract.View {

    // Read by RouterIdentityDiscernActivityFaceVerifyLoginListener to sign and submit the ID card
    // after the face check.
    var name: String? = null
    var id_2: String? = null
    val mPresenter: RouterIndentityPresenter by lazy(RouterIdentityDiscernActivityPresenterFactory)

    private var loadingDialog: MaterialDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_identity_discern)
        mImmersionBar?.navigationBarColor(R.color.colorPrimary)?.titleBar(identityTitleBar)
        iv_back.setOnClickListener(this)
        btn_next.setOnClickListener(this)
        mPresenter.attachView(this)
        showStepOne()
        mPresenter.getUserInfo(Constant.accessToken)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> onBackPressed()
            R.id.btn_next -> {
                name = et_name.text.toString().trim()
                id_2 = et_id_number.text.toString().trim()
                if (name.isNullOrEmpty()) {
                    showToast(this, "请输入姓名")
                } else if (id_2.isNullOrEmpty()) {
                    showToast(this, "请输入身份证号")
                } else {
                    mPresenter.liveVerify(Constant.accessToken, name!!, id_2!!)
                }
            }
        }
    }

    override fun showLoading() {
        showLoadingDialog("提交中")
    }

    override fun showLoadingDialog(msg: String) {
        loadingDialog?.dismiss()
        loadingDialog = MaterialDialog.Builder(this).content(msg).progress(true, 0).build()
        loadingDialog?.show()
    }

    override fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    override fun showStepOne() {
        ll_step_one.visibility = View.VISIBLE
        ll_step_two.visibility = View.GONE
        ll_step_three.visibility = View.GONE
    }

    override fun showStepTwo() {
        ll_step_one.visibility = View.GONE
        ll_step_two.visibility = View.VISIBLE
        ll_step_three.visibility = View.GONE
    }

    override fun showStepThree() {
        ll_step_one.visibility = View.GONE
        ll_step_two.visibility = View.GONE
        ll_step_three.visibility = View.VISIBLE
    }

    /**
     * The live check was opened for this name and ID: start the face SDK with its parameters.
     */
    override fun showStepTwo(indentityBean: IndentityBean) {
        showStepTwo()
        val data = Bundle()
        data.putString("orderNo", indentityBean.orderNo)
        data.putString("appId", indentityBean.appId)
        data.putString("userId", indentityBean.userId)
        data.putString("nonce", indentityBean.nonce)
        data.putString("sign", indentityBean.sign)
        data.putString("faceId", indentityBean.faceId)
        data.putString("version", indentityBean.version)
        data.putString("name", name)
        data.putString("idNo", id_2)
        data.putString("compareType", "idCard")
        WbCloudFaceVerifySdk.getInstance().initSdk(this, data, RouterIdentityDiscernActivityFaceVerifyLoginListener(this))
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

    /**
     * The returned user replaces the cached one and is saved under KEY_USER, like every other
     * user refresh.
     */
    private fun saveUser(userInfoBean: LoginResBean.UserEntity?) {
        try {
            DLQApplication.userInfo?.user = userInfoBean
            val json = Gson().toJson(DLQApplication.userInfo!!)
            SharedPreferencesHelper.setString(DLQApplication.context, "KEY_USER", json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showError(msg: String) {
        if (msg.isNotEmpty()) {
            showToast(this, msg)
        }
    }
}
