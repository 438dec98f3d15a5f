/*
 * Shows the user's wallet screen. When credit_status is 1 it shows the credit line and balance;
 * otherwise it shows a fixed 2000 placeholder and an apply button. onCreate wires the clicks and
 * renders from the user info cached in DLQApplication. onResume asks MyWalletPresenter for fresh
 * user info, and getUserInfoSuc writes it back into that cached object, saves it as JSON under
 * KEY_USER and renders again. The presenter is attached in onCreate and detached in onDestroy.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.google.gson.Gson
import com.bravirel.doloqo.DLQApplication
import com.bravirel.doloqo.MainActivity
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.bean.LoginResBean
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.ui.contract.MyWalletContract
import com.bravirel.doloqo.ui.presenter.MyWalletPresenter
import com.bravirel.doloqo.utils.PackageUtil
import com.bravirel.doloqo.utils.SLogger
import com.bravirel.doloqo.utils.SharedPreferencesHelper
import com.bravirel.doloqo.utils.UMengUtils
import com.bravirel.doloqo.utils.showToast
import kotlinx.android.synthetic.main.activity_mywallet.*

class MyWalletActivity : BaseActivity(), View.OnClickListener, MyWalletContract.View {
    private var page = 1
    // Created lazily, on the first use in onCreate's attachView call.
    private val mPresenter by lazy { MyWalletPresenter() }

    companion object {
        fun openActivity(context: Context) {
            val intent = Intent(context, MyWalletActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_myWallet_back -> {//关闭页面
                finish()
            }
            R.id.tv_consume -> {   //消费记录页面
                ConsumeCenterActivity.openActivity(this)
            }
            R.id.tv_giveback -> {   //还款记录页面
                // Repayment records open only when credit_status is exactly 1; any other value, or
                // missing user info, shows the under-review toast instead.
                if ((DLQApplication.getUserInfo()?.user?.credit_status == 1)) {
                    GiveBackCenterActivity.openActivity(this)
                } else {
                    showToast(this, "正在审核中...")
                }
            }
            R.id.btn_apply -> {   //去申请页面
                // Comparing with true makes a null flag or missing user info count as not
                // verifying, so the identity flow opens.
                if (DLQApplication.getUserInfo()?.user?.isVerifying == true) {//审核中
                    showToast(this, "正在审核中...")
                } else {
                    IdentityDiscernActivity.openActivity(this)
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mywallet)
        mImmersionBar?.navigationBarColor(R.color.colorPrimary)?.titleBar(myWalletTitleBar)
        iv_myWallet_back.setOnClickListener(this)

        tv_giveback.setOnClickListener(this)

        tv_consume.setOnClickListener(this)

        //去申请点击
        btn_apply.setOnClickListener(this)

        UMengUtils.event_mywalle_page_open()


        // Renders from the cached info first, so the screen shows the stored state until the
        // onResume refresh returns.
        updateUIByUserInfo()
        mPresenter.attachView(this)



    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun onResume() {
        // onResume runs after onCreate, so the presenter is already attached when this request is
        // sent, and every return to the screen fetches again.
        mPresenter?.getUserInfo(Constant.accessToken)
        super.onResume()
    }
    fun updateUIByUserInfo() {
        try {
            if (DLQApplication.isLogin()) {
                if (DLQApplication.getUserInfo()?.user?.credit_status == 1) {

                    //已拥有钱包
                    tv_max.setText((DLQApplication.getUserInfo()?.user?.credit_line!! / 100f).toString())

                    btn_apply.visibility = View.GONE    //去申请按钮
                    amount_view1.visibility = View.GONE    //圆形申请2000
                    amount_view.visibility = View.VISIBLE    //实际金额控件
                    tv_max.visibility = View.VISIBLE    //实际最大
                    tv_min.visibility = View.VISIBLE    //实际最小
                    tv_max1.visibility = View.GONE  //未开通2000
                    tv_min1.visibility = View.GONE   //未开通0
                    // Both values get the same scaling, so a credit_line of 200000 and a
                    // credit_balance of 150000 become 2000.0 and 1500.0.
                    amount_view.setAmount((DLQApplication.getUserInfo()?.user?.credit_line!! / 100f), (DLQApplication.getUserInfo()?.user?.credit_balance!! / 100f))
                    amount_view.start()
                } else {
                    //未拥有钱包
                    tv_max1.setText("2000")
                    btn_apply.visibility = View.VISIBLE    //去申请按钮
                    amount_view1.visibility = View.VISIBLE    //圆形申请2000
                    amount_view.visibility = View.GONE    //实际金额控件
                    tv_max1.visibility = View.VISIBLE  //未开通2000
                    tv_min1.visibility = View.VISIBLE   //未开通0

                    tv_max.visibility = View.GONE    //实际最大
                    tv_min.visibility = View.GONE    //实际最小

                    amount_view1.setAmount(2000f, 0f)

                }
            } else {
                // A logged-out user is sent back through onBackPressed, which may first start
                // MainActivity.
                this.onBackPressed()
                showToast(this, "请先登录...")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun showError(msg: String) {
    }
    override fun onBackPressed() {
        // 判断当前 Activity 是否在栈底
        if (PackageUtil.isTaskRoot(this)) {
            // When this activity is the root of its task, MainActivity is started before closing,
            // so going back still leaves a screen open.
            startActivity(Intent(this, MainActivity::class.java))
        }
        super.onBackPressed()
    }

    override fun getUserInfoSuc(userInfoBean: LoginResBean.UserEntity?) {
        try {
            val gson = Gson()
            // Only the user field of the cached object is replaced. If no user info is cached, the
            // !! on the next line throws and nothing is saved or redrawn.
            DLQApplication.getUserInfo()?.user = userInfoBean
            val json = gson.toJson(DLQApplication.getUserInfo()!!)
            SharedPreferencesHelper.setString(DLQApplication.getContext(), "KEY_USER", json)
            SLogger.e("json = " + json)

            // Runs after the save, so the screen matches what is now stored.
            updateUIByUserInfo()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



}
