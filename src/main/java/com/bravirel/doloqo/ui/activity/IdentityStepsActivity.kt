package com.bravirel.doloqo.ui.activity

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
import com.bravirel.doloqo.utils.SharedPreferencesHelper
import com.bravirel.doloqo.utils.showToast
import kotlinx.android.synthetic.main.activity_identity_discern.*

/**
 * 身份认证 (apply for credit) in three steps: step one takes the name and ID card number, step two
 * is the face check in the face SDK (its login listener submits the result), step three shows that
 * the application is under review. IdentityDiscernActivity and RouterIdentityDiscernActivity are
 * these steps with their own presenter and face listener.
 */
abstract class IdentityStepsActivity : BaseActivity(), View.OnClickListener {

    // Read by the face listeners to sign and submit the ID card after the face check.
    var name: String? = null
    var idCardNo: String? = null

    private var loadingDialog: MaterialDialog? = null

    /** Opens the live check for this name and ID card number. */
    abstract fun liveVerify(name: String, idCardNo: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_identity_discern)
        mImmersionBar?.navigationBarColor(R.color.colorPrimary)?.titleBar(identityTitleBar)
        iv_back.setOnClickListener(this)
        btn_next.setOnClickListener(this)
        showStepOne()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> onBackPressed()
            R.id.btn_next -> {
                name = et_name.text.toString().trim()
                idCardNo = et_id_number.text.toString().trim()
                if (name.isNullOrEmpty()) {
                    showToast(this, "请输入姓名")
                } else if (idCardNo.isNullOrEmpty()) {
                    showToast(this, "请输入身份证号")
                } else {
                    liveVerify(name!!, idCardNo!!)
                }
            }
        }
    }

    fun showLoading() {
        showLoadingDialog("提交中")
    }

    fun showLoadingDialog(msg: String) {
        loadingDialog?.dismiss()
        loadingDialog = MaterialDialog.Builder(this).content(msg).progress(true, 0).build()
        loadingDialog?.show()
    }

    fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    fun showStepOne() {
        ll_step_one.visibility = View.VISIBLE
        ll_step_two.visibility = View.GONE
        ll_step_three.visibility = View.GONE
    }

    fun showStepTwo() {
        ll_step_one.visibility = View.GONE
        ll_step_two.visibility = View.VISIBLE
        ll_step_three.visibility = View.GONE
    }

    fun showStepThree() {
        ll_step_one.visibility = View.GONE
        ll_step_two.visibility = View.GONE
        ll_step_three.visibility = View.VISIBLE
    }

    /**
     * The live check was opened for this name and ID: start the face SDK with its parameters.
     */
    protected fun startFaceCheck(indentityBean: IndentityBean, listener: WbCloudFaceVerifySdk.FaceVerifyLoginListener) {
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
        data.putString("idNo", idCardNo)
        data.putString("compareType", "idCard")
        WbCloudFaceVerifySdk.getInstance().initSdk(this, data, listener)
    }

    /**
     * The returned user replaces the cached one and is saved under KEY_USER, like every other
     * user refresh.
     */
    protected fun saveUser(userEntity: LoginResBean.UserEntity?) {
        try {
            DLQApplication.userInfo?.user = userEntity
            val json = Gson().toJson(DLQApplication.userInfo!!)
            SharedPreferencesHelper.setString(DLQApplication.context, "KEY_USER", json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showError(msg: String) {
        if (msg.isNotEmpty()) {
            showToast(this, msg)
        }
    }
}
