package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.webank.facenum.tools.WbCloudFaceVerifySdk
import com.bravirel.doloqo.DLQApplication
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.bean.IndentityBean
import com.bravirel.doloqo.bean.LoginResBean
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.ui.contract.IndentityContract
import com.bravirel.doloqo.ui.presenter.IndentityPresenter
import com.bravirel.doloqo.utils.SharedPreferencesHelper
import com.bravirel.doloqo.utils.showToast
import kotlinx.android.synthetic.main.activity_identity_discern.*

/**
 * 身份认证 (apply for credit): step one takes the name and ID card number, step two is the face
 * check in the face SDK (IdentityDiscernLoginListener submits the result), step three shows that
 * the application is under review.
 */
class IdentityDiscernActivity : BaseActivity(), View.OnClickListener, IndentityContract.View {

    // Read by IdentityDiscernLoginListener to sign and submit the ID card after the face check.
    var name: String? = null
    var id_2: String? = null
    val mPresenter: IndentityPresenter by lazy(IdentityDiscernPresenterFactory)

    private var loadingDialog: MaterialDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_identity_discern)
        mImmersionBar?.navigationBarColor(R.color.colorPrimary)?.titleBar(identityTitleBar)
        iv_back.setOnClickListener(this)
        btn_next.setOnClickListener(this)
        mPresenter.attachView(this)
        showStepOne()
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
        if (loadingDialog == null) {
            loadingDialog = MaterialDialog.Builder(this).content("提交中").progress(true, 0).build()
        }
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
        WbCloudFaceVerifySdk.getInstance().initSdk(this, data, IdentityDiscernLoginListener(this))
    }

    override fun commitSuc(userEntity: LoginResBean.UserEntity) {
        try {
            // The returned user (now under review) replaces the cached one and is saved under
            // KEY_USER, like every other user refresh.
            DLQApplication.userInfo?.user = userEntity
            val json = Gson().toJson(DLQApplication.userInfo!!)
            SharedPreferencesHelper.setString(DLQApplication.context, "KEY_USER", json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        showStepThree()
    }

    override fun showError(msg: String) {
        if (msg.isNotEmpty()) {
            showToast(this, msg)
        }
    }

    companion object {
        fun openActivity(context: Context) {
            val intent = Intent(context, IdentityDiscernActivity::class.java)
            context.startActivity(intent)
        }
    }
}
