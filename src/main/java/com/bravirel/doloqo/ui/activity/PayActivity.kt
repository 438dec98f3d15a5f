/*
 * Shows the checkout screen for one order and collects how the user wants to pay. onCreate reads
 * the goods id, count, bonus id, address id and price from intent extras, which the companion
 * openActivity helpers put in under the same keys. Four checkboxes act as one radio group, and the
 * choice is kept in payment_id. Tapping pay with method 1 opens a bottom dialog where a six-digit
 * password is entered and sent to PayPresenter. The presenter is attached in onCreate and detached
 * in onDestroy, and it reports back through the PayContract.View overrides such as setPwdSuc,
 * showError and showPayResult.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import com.google.gson.Gson
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.ViewHolder
import com.bravirel.doloqo.DLQApplication
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.bean.LoginResBean
import com.bravirel.doloqo.bean.OrderDetailBean
import com.bravirel.doloqo.bean.PayDoloqoBean
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.ui.contract.PayContract
import com.bravirel.doloqo.ui.presenter.PayPresenter
import com.bravirel.doloqo.utils.SLogger
import com.bravirel.doloqo.utils.SharedPreferencesHelper
import com.bravirel.doloqo.utils.StringUtil
import com.bravirel.doloqo.utils.showToast
import com.bravirel.doloqo.widget.pay.OnPasswordInputFinish
import com.bravirel.doloqo.widget.pay.PasswordView
import kotlinx.android.synthetic.main.activity_pay.*

/**
 * 支付
 */
class PayActivity : BaseActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener, PayContract.View {


    // The presenter is created on first use. attachView in onCreate must run before any presenter
    // request so that its callbacks reach this activity.
    private val mPresenter by lazy {
        PayPresenter()
    }
    // These order fields are overwritten in onCreate from the intent; a missing extra reads as 0.
    var goodId: Int? = 0
    var price: Float? = 0f
    var goods_number: Int? = 0
    var bonus_id: Int? = 0
    var user_address_id: Int? = 0
    // Holds the selected payment method code, from 1 to 4 as set in onCheckedChanged. It starts at
    // 1, which matches cb_lequ being checked in onCreate.
    var payment_id: Int? = 1


    // Stores the returned user in the cached login info, then writes the whole cached object as
    // JSON under KEY_USER so it survives a restart. The !! throws if no login info is cached.
    override fun setPwdSuc(userInfo: LoginResBean.UserEntity?) {
        DLQApplication.getUserInfo()?.user = userInfo
        SharedPreferencesHelper.setString(DLQApplication.context, "KEY_USER", Gson().toJson(DLQApplication.getUserInfo()!!))
        showToast(this, "设置密码成功")
    }

    override fun payDoloqoSuc(payDoloqoBean: PayDoloqoBean, userInfo: LoginResBean.UserEntity?) {
        TODO("not implemented")
    }

    override fun showPayStatus(orderDetailBean: OrderDetailBean?) {
        TODO("not implemented")
    }

    override fun paySuc(payDoloqoBean: PayDoloqoBean) {
        TODO("not implemented")
    }


    // btn_pay acts only when payment_id is 1, which opens the password-setting dialog; the other
    // methods do nothing here.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_pay_back -> showGiveUpPayDialog()
            R.id.btn_pay -> {
                if (payment_id == 1) {
                    showSetPayPwdView()
                }

            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pay)
        mImmersionBar?.titleBar(findViewById<Toolbar>(R.id.payTitleBar))
        mPresenter.attachView(this)
        // The keys must match the ones the companion openActivity puts in the bundle. For example,
        // the five-argument openActivity sets no price, so getFloatExtra returns 0f and the button
        // shows the formatted 0.
        goodId = intent.getIntExtra("goodId", 0)
        price = intent.getFloatExtra("price", 0f)
        goods_number = intent.getIntExtra("goods_number", 0)
        bonus_id = intent.getIntExtra("bonus_id", 0)
        user_address_id = intent.getIntExtra("user_address_id", 0)
        // Click and check listeners are registered before cb_lequ is checked below, so that change
        // already goes through onCheckedChanged.
        iv_pay_back.setOnClickListener(this)
        btn_pay.setOnClickListener(this)

        iv_pay_back.setOnClickListener(this)
        cb_wechat.setOnCheckedChangeListener(this)
        cb_lequ.setOnCheckedChangeListener(this)
        cb_zhifubao.setOnCheckedChangeListener(this)
        cb_card.setOnCheckedChangeListener(this)
        // Checking cb_lequ triggers onCheckedChanged, which sets payment_id to 1 and clears the
        // other three boxes.
        cb_lequ.isChecked = true
        // The pay button label embeds the price formatted by StringUtil.formatNumber.
        btn_pay.text = "立即支付（¥${StringUtil.formatNumber(price!!)})"
    }


    /**
     * 设置支付密码
     */
    private fun showSetPayPwdView() {
        // The layout is inflated without a parent because DialogPlus hosts the view through its
        // ViewHolder.
        val dialogLayoutView = LayoutInflater.from(this).inflate(R.layout.dialog_set_paypwd, null)


        val pwdView: PasswordView = dialogLayoutView.findViewById(R.id.pwdView)

        //调用设置输入完成监听的方法，进行输入完成逻辑的处理
        pwdView.setOnFinishInput(object : OnPasswordInputFinish {
            override fun inputFinish(password: String?) {
                SLogger.e("inputFinish")
            }
        })


        // A full-width bottom dialog with a transparent background. Because it is cancelable, it
        // can close without a password being sent.
        val payDialog = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(dialogLayoutView))
                .setGravity(Gravity.BOTTOM)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(true)
                .setOnClickListener(object : OnClickListener {
                    override fun onClick(dialog: DialogPlus, view: View) {
                        when (view.id) {
                            R.id.btn_complete -> {
                                SLogger.e("btn_complete")
                                // The dialog sends strPassword only when it is non-null and
                                // exactly six characters long, together with Constant.accessToken
                                // and an empty second argument. Any other input keeps the dialog
                                // open. The result comes back through setPwdSuc or showError.
                                val pwd=pwdView.strPassword

                                if (null != pwd&&pwd.length==6){
                                    mPresenter.updatePayPwd(Constant.accessToken, "", pwd )
                                    dialog.dismiss()
                                }

                            }
                        }
                    }
                })
                .create()
        payDialog.show()
    }


    // Builds a bottom dialog for entering the payment password. When input finishes, the password
    // is sent to verifyPayPwd.
    private fun showPayView() {
        val dialogLayoutView = LayoutInflater.from(this).inflate(R.layout.dialog_pay, null)


        val moneyPwdView: PasswordView = dialogLayoutView.findViewById(R.id.moneyPwdView)

        //调用设置输入完成监听的方法，进行输入完成逻辑的处理
        moneyPwdView.setOnFinishInput(object : OnPasswordInputFinish {
            override fun inputFinish(password: String?) {
                // password!! throws if PasswordView reports a null password.
                mPresenter.verifyPayPwd(Constant.accessToken, password!!)
            }
        })


        val payDialog = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(dialogLayoutView))
                .setGravity(Gravity.BOTTOM)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(true)
                .setOnClickListener(object : OnClickListener {
                    override fun onClick(dialog: DialogPlus, view: View) {
                        when (view.id) {
                            // Only the close icon is handled; other clicks inside the dialog are
                            // ignored.
                            R.id.iv_close -> dialog.dismiss()
                        }
                    }
                })
                .create()

        payDialog.show()
    }


    // A centered dialog that cannot be cancelled, so the user has to pick a button. btn_cancel
    // finishes the activity and leaves checkout, while btn_sure only dismisses the dialog and
    // stays on the screen.
    fun showGiveUpPayDialog() {
        //根据layout解析获取View
        val dialogLayoutView = LayoutInflater.from(this).inflate(R.layout.dialog_giveup_pay, null)
        val giveUpDialog = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(dialogLayoutView))
                .setGravity(Gravity.CENTER)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(false)
                .setOnClickListener(object : OnClickListener {
                    override fun onClick(dialog: DialogPlus, view: View) {
                        when (view.id) {
                            R.id.btn_cancel -> {
                                // finish() closes the whole activity, not only the dialog.
                                finish()
                            }
                            R.id.btn_sure -> dialog.dismiss()
                        }
                    }
                })
                .create()
        giveUpDialog.show()
    }

    // Checking one box clears the other three, which calls this listener again with isChecked
    // false; only the checked branch acts, so this does not loop. payment_id becomes 1 for
    // cb_lequ, 2 for cb_zhifubao, 3 for cb_wechat and 4 for cb_card.
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {

            R.id.cb_lequ -> if (isChecked) {
                payment_id = 1
                cb_card.isChecked = false
                cb_wechat.isChecked = false
                cb_zhifubao.isChecked = false
            }


            R.id.cb_card -> if (isChecked) {
                payment_id = 4
                cb_lequ.isChecked = false
                cb_wechat.isChecked = false
                cb_zhifubao.isChecked = false
            }


            R.id.cb_wechat -> if (isChecked) {
                payment_id = 3
                cb_lequ.isChecked = false
                cb_card.isChecked = false
                cb_zhifubao.isChecked = false

            }


            R.id.cb_zhifubao -> if (isChecked) {
                payment_id = 2
                cb_lequ.isChecked = false
                cb_card.isChecked = false
                cb_wechat.isChecked = false

            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching after super.onDestroy stops later presenter callbacks from reaching this
        // finished view.
        mPresenter.detachView()
    }

    fun payByWechat() {


    }

    fun payByZhifubao() {

    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun showPayResult(result: Boolean) {
        // Reports the outcome only as a short toast.
        if (result) showToast(this, "SUC") else showToast(this, "Faile")

    }

    override fun setPwdSuc() {
    }

    override fun showError(msg: String) {
        // The presenter's error text is shown to the user unchanged.
        showToast(this, msg)
    }

    override fun paySuc(url: String) {
        TODO("not implemented")
    }


    companion object {

        /**
         * Starts the screen without extras, so every order field and price read as 0 in onCreate.
         */
        fun openActivity(context: Context) {
            val intent = Intent(context, PayActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Passes the order fields but no price, so onCreate falls back to 0f for it.
         */
        fun openActivity(context: Context,
                         goodId: Int,
                         goods_number: Int,
                         bonus_id: Int,
                         user_address_id: Int) {
            val intent = Intent(context, PayActivity::class.java)
            // The extras go in through a Bundle, and onCreate reads them back with
            // intent.getIntExtra and getFloatExtra under the same key strings.
            val bundle = Bundle()
            bundle.putInt("goodId", goodId)
            bundle.putInt("goods_number", goods_number)
            bundle.putInt("bonus_id", bonus_id)
            bundle.putInt("user_address_id", user_address_id)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        /**
         * The only variant that also passes the price shown on the pay button.
         */
        fun openActivity(context: Context,
                         goodId: Int,
                         goods_number: Int,
                         bonus_id: Int,
                         user_address_id: Int,
                         price: Float) {
            val intent = Intent(context, PayActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("goodId", goodId)
            bundle.putInt("goods_number", goods_number)
            bundle.putInt("bonus_id", bonus_id)
            bundle.putInt("user_address_id", user_address_id)
            bundle.putFloat("price", price)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }


}
