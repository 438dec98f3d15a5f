/*
 * Login screen: a tap on the login button reads the trimmed user name and password and hands them
 * to a lazily created LoginPresenter, which answers through the LoginContract.View callbacks
 * below. The presenter is attached in onCreate and detached in onDestroy, so its callbacks are
 * expected only between those two calls. Loading is shown as a progress dialog held in
 * loadingDialog, opened by showLoading and closed by dismissLoading. Every outcome is reported as
 * a toast.
 */
package com.bravirel.doloqo.ui.activity

import android.os.Bundle
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.bean.VerifyBean
import com.bravirel.doloqo.ui.contract.LoginContract
import com.bravirel.doloqo.ui.presenter.LoginPresenter
import com.bravirel.doloqo.utils.showToast
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), View.OnClickListener, LoginContract.View {

    // Created on first use, which is the attachView call in onCreate.
    private val mPresenter: LoginPresenter by lazy {
        LoginPresenter()
    }

    override fun senVerifyCodeSuc(verifyRes: VerifyBean) {

    }

    override fun showLoading(msg: String) {

    }

    // Null until showLoading first runs, so the safe call in dismissLoading does nothing if no
    // dialog was ever shown.
    private var loadingDialog: MaterialDialog? = null

    // Shows a toast plus an indeterminate progress dialog, because progress(true, 0) means no
    // fixed maximum. The dialog is kept so dismissLoading can close it.
    override fun showLoading() {
        showToast("登录中")
        loadingDialog = MaterialDialog.Builder(this)
                .title("登录")
                .content("登录中")
                .progress(true, 0)
                .show()
    }

    override fun dismissLoading() {
        loadingDialog?.dismiss()
        showToast("登录取消")
    }

    override fun loginSuccess() {
        showToast("登录成功")
    }

    override fun loginFail(msg: String) {
        // An empty message ends the callback with no toast. Any other text is appended directly
        // after the failure prefix.
        if ("".equals(msg)){
            return
        }
        showToast("登录失败$msg")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        mPresenter.attachView(this)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    private fun initView() {
        btn_login.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_login -> {
                var name = edtUserName.text.toString().trim()
                var pwd = edtPassword.text.toString().trim()
                // From this screen the last two arguments are always empty strings.
                mPresenter.login(name, pwd, "", "")
            }
        }
    }
}
