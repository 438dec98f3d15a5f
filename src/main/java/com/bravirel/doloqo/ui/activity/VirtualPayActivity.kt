/*
 * Runs the checkout screen for one order: the caller passes an order id, a price and a coupon
 * bean, and the bean's payment list decides which payment rows are shown. The check boxes act as a
 * single-choice group that sets payment_id. The pay button then branches on it. For payment_id 1
 * the user enters a pay password, after first setting one in a two-step dialog if the stored user
 * has none, and the presenter is called. For payment_id 2 and 3 the app is left and isClickPay is
 * set, so onResume later asks whether payment finished and polls the presenter for the status.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.bravirel.doloqo.DLQApplication
import com.bravirel.doloqo.R
import com.bravirel.doloqo.api.UriConstant
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.bean.CouponCanUseBean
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
import com.bravirel.doloqo.widget.FirstPasswordView
import com.bravirel.doloqo.widget.pay.MoneyPasswordView
import com.bravirel.doloqo.widget.pay.PasswordView
import kotlinx.android.synthetic.main.activity_pay_new.*

class VirtualPayActivity : BaseActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener, PayContract.View {
    // The server's user copy replaces the in-memory one, and the whole app user info is written
    // back as JSON under "KEY_USER", so the persisted login also carries the new state. The result
    // screen then gets the payment and recharge statuses plus orderId, and this screen closes.
    override fun payDoloqoSuc(payDoloqoBean: PayDoloqoBean, userInfo: LoginResBean.UserEntity?) {
        val mGson = Gson()
        DLQApplication.getUserInfo()?.user = userInfo
        val userinfoStr = mGson.toJson(DLQApplication.getUserInfo()!!)
        SharedPreferencesHelper.setString(DLQApplication.context, "KEY_USER", userinfoStr)
        PayResultActivity.openActivity(this, payDoloqoBean.payment_status, payDoloqoBean.virtual_recharge_status, orderId!!)
        showToast(this, "支付成功")
        finish()
    }

    // Uses the same persistence as payDoloqoSuc, so the next pay click finds a non-empty
    // paypassword and goes straight to showPayView instead of the setup dialogs.
    override fun setPwdSuc(userInfo: LoginResBean.UserEntity?) {
        val mGson = Gson()
        DLQApplication.getUserInfo()?.user = userInfo
        val userinfoStr = mGson.toJson(DLQApplication.getUserInfo()!!)
        SharedPreferencesHelper.setString(DLQApplication.context, "KEY_USER", userinfoStr)
        showToast(this, "设置密码成功")
    }

    // Filled from intent extras in onCreate; a missing extra leaves 0.
    var goodId: Int? = 0
    var orderId: Int? = 0
    var price: Float? = 0.0f
    var goods_number: Int? = 0
    var bonus_id: Int? = 0
    var user_address_id: Int? = 0


    // Changed only by onCheckedChanged; the starting value 1 matches cb_lequ being checked in
    // onCreate.
    var payment_id: Int? = 1 //支付方式,1=叻偶币支付，3=微信，2=支付宝，4=银行卡

    // Its results.payments list decides which payment rows initPayment shows; when it is null, all
    // three rows stay hidden.
    var couponCanUseBean: CouponCanUseBean? = null

    companion object {
        /**
         * The extra keys here must match the ones onCreate reads, or the values fall back to their
         * defaults.
         */
        fun openActivity(context: Context, orderId: Int, price: Float, couponCanUseBean: CouponCanUseBean?) {
            val intent = Intent(context, VirtualPayActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("orderId", orderId)
            bundle.putFloat("price", price)
            bundle.putParcelable("couponCanUseBean", couponCanUseBean)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    // Created on first use; attached in onCreate before any request and detached in onDestroy.
    private val mPresenter: PayPresenter by lazy { PayPresenter() }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_pay ->
                {
                    if (payment_id == 1) {
                        val userInfo = DLQApplication.getUserInfo()
                        val payPwd = userInfo?.user?.paypassword
                        // A null or empty stored pay password sends the user through the two
                        // dialogs that set one; otherwise the password entry dialog opens.
                        if (payPwd != null && !payPwd.isNullOrEmpty()) {
                            showPayView()
                        } else {
                            showFirstSetPayPwdView()
                        }

                    } else if (payment_id == 3) {    //微信支付
                        // Set before the request so that, when the user returns from the external
                        // payment app, onResume opens the "did you finish paying" dialog.
                        isClickPay = true
                        mPresenter.payOrder(Constant.accessToken, "$orderId", payment_id!!, "")
                    } else if (payment_id == 2) {    //支付宝支付
                        isClickPay = true
                        // The base URL comes from the system property "doloqo.api.url", falling
                        // back to UriConstant.BASE_URL. The token, order id and payment_id=2 are
                        // passed as query parameters, and the page is opened outside the app.
                        openWebView(System.getProperty("doloqo.api.url", UriConstant.BASE_URL) + "appzhifudingdan?authtoken=${Constant.accessToken}&order_id=$orderId&payment_id=2")
                    }
                }
            R.id.iv_pay_back -> showGiveUpPayDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_new)
        getMImmersionBar()?.titleBar(payTitleBar)
        // The view is attached before any presenter call so callbacks have a target.
        mPresenter.attachView(this)
        goodId = intent.getIntExtra("goodId", 0)
        orderId = intent.getIntExtra("orderId", 0)
        price = intent.getFloatExtra("price", 0.0F)
        goods_number = intent.getIntExtra("goods_number", 0)
        bonus_id = intent.getIntExtra("bonus_id", 0)
        user_address_id = intent.getIntExtra("user_address_id", 0)
        couponCanUseBean = intent?.getParcelableExtra("couponCanUseBean")
        iv_pay_back.setOnClickListener(this)
        btn_pay.setOnClickListener(this)
        iv_pay_back.setOnClickListener(this)
        cb_wechat.setOnCheckedChangeListener(this)
        cb_lequ.setOnCheckedChangeListener(this)
        cb_zhifubao.setOnCheckedChangeListener(this)
        cb_card.setOnCheckedChangeListener(this)

        // Checking this box fires onCheckedChanged, which sets payment_id to 1 and clears the
        // other boxes before the rows are filtered.
        cb_lequ.isChecked = true
        initPayment()
        btn_pay.text = "立即支付（¥${StringUtil.formatNumber(this.price!!)})"
    }

    // All three rows are hidden first, then only the ids found in payments are revealed: 1 shows
    // the coin row with its tips, 2 the Alipay row and 3 the WeChat row. Unknown ids are ignored,
    // and an empty list leaves everything hidden. The card row is not touched here.
    private fun initPayment() {
        rly_lequ.visibility = View.GONE
        rly_wechat.visibility = View.GONE
        rly_zhifubao.visibility = View.GONE
        couponCanUseBean?.let { it ->
            val payments = it.results?.payments
            payments?.let {
                if (it.size > 0) {
                    payments.forEach {
                        when (it?.id) {
                            1 -> {
                                rly_lequ.visibility = View.VISIBLE
                                // Each tip line is shown only when its text is non-empty;
                                // otherwise its view is set to GONE so it takes no space.
                                if (it?.tip1.isNullOrEmpty()) {
                                    tv_tip1.visibility = View.GONE
                                } else {
                                    tv_tip1.text = it?.tip1
                                    tv_tip1.visibility = View.VISIBLE
                                }
                                if (it?.tip2.isNullOrEmpty()) {
                                    tv_tip2.visibility = View.GONE
                                } else {
                                    tv_tip2.text = it?.tip2
                                    tv_tip2.visibility = View.VISIBLE
                                }
                            }
                            2 -> {
                                rly_zhifubao.visibility = View.VISIBLE
                            }
                            3 -> {
                                rly_wechat.visibility = View.VISIBLE
                            }

                        }
                    }
                }
            }
        }
    }

    // firstPwd carries the first entry into the confirm dialog. isClickNext tells the first
    // dialog's dismiss listener whether it closed through a completed entry or through a cancel.
    var firstPwd: String? = ""
    var isClickNext=false
    // Confirm step of password setup; it only compares against firstPwd and never stores a
    // password itself.
    private fun showSetPayPwdView() {
        val payView = LayoutInflater.from(this).inflate(R.layout.dialog_set_paypwd, null)
        val pwdView = payView.findViewById<PasswordView>(R.id.pwdView)
        pwdView.setOnFinishInput { SLogger.e("password entered") }
        val mDialog = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(payView))
                .setGravity(Gravity.BOTTOM)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(true)
                .setOnClickListener { dialog, view ->
                    when (view.id) {
                        R.id.btn_complete -> {
                            SLogger.e("btn_complete")
                            // Acts only on exactly six characters; a shorter entry leaves the
                            // dialog open.
                            if (pwdView.strPassword != null && pwdView.strPassword.length == 6) {
                                // A case-sensitive match sends the new password with an empty old
                                // one; the server result comes back through setPwdSuc.
                                if (!firstPwd.isNullOrEmpty() && firstPwd.equals(pwdView.strPassword, false)) {
                                    mPresenter.updatePayPwd(Constant.accessToken, "", pwdView.strPassword)
                                } else {
                                    showError("两次密码不一致，请重新设置")
                                    // On a mismatch the first entry is cleared, so the next pay
                                    // click starts again from the first dialog.
                                    firstPwd = ""
                                }
                                dialog.dismiss()
                            }
                        }
                    }
                }
                .create()
        mDialog.show()
    }
    private fun showFirstSetPayPwdView() {
        // Reset on every open so that dismissing by back press or an outside tap does not chain
        // into the confirm dialog.
        isClickNext=false
        val payView = LayoutInflater.from(this).inflate(R.layout.dialog_set_paypwd_first, null)
        val pwdView = payView.findViewById<FirstPasswordView>(R.id.pwdView)
        pwdView.setOnFinishInput { SLogger.e("password entered") }
        val mDialog = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(payView))
                .setGravity(Gravity.BOTTOM)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(true)
                .setOnClickListener { dialog, view ->
                    when (view.id) {
                        R.id.btn_complete -> {
                            SLogger.e("btn_complete")
                            if (pwdView.strPassword != null && pwdView.strPassword.length == 6) {
                                firstPwd = pwdView.strPassword
                                dialog.dismiss()
                                // Read by the dismiss listener below; only a completed
                                // six-character entry opens the confirm step.
                                isClickNext=true
                            }
                        }
                    }
                }.setOnDismissListener{
                     if (isClickNext){
                         showSetPayPwdView()
                     }
                }
                .create()
        mDialog.show()
    }

    // Password entry for payment_id 1; the presenter answers through payDoloqoSuc, paySuc or
    // showError.
    private fun showPayView() {
        val payView = LayoutInflater.from(this).inflate(R.layout.dialog_pay, null)
        val moneyPwdView = payView.findViewById<MoneyPasswordView>(R.id.moneyPwdView)
        val mDialog = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(payView))
                .setGravity(Gravity.BOTTOM)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(true)
                .setOnClickListener { dialog, view ->
                    when (view.id) {
                        R.id.iv_close -> dialog.dismiss()
                    }
                }
                .create()
        mDialog.show()
        // The amount is set after show, with the same formatting as the pay button text.
        moneyPwdView.setMoney("￥${StringUtil.formatNumber(price!!)}")
        // Once the view reports a finished entry, the order is paid with the current payment_id
        // and password, and the dialog closes without waiting for the response.
        moneyPwdView.setOnFinishInput { password ->
            mPresenter.payOrderByDoloqo(Constant.accessToken, orderId.toString(), payment_id!!, password!!)
            mDialog.dismiss()
        }
    }


    // Not cancelable, so the user must choose: btn_cancel finishes the activity and leaves
    // payment, while btn_sure only closes the dialog and stays on this screen.
    fun showGiveUpPayDialog() {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_giveup_pay, null)
        val mDialog = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(dialogView))
                .setGravity(Gravity.CENTER)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(false)
                .setOnClickListener { dialog, view ->
                    when (view.id) {
                        R.id.btn_cancel -> this.finish()
                        R.id.btn_sure -> {
                            dialog.dismiss()
                        }
                    }
                }
                .create()
        mDialog.show()
    }

    // Only a box turning on changes state. Unchecking the others fires this again with isChecked
    // false, which falls through, so there is no loop. Example: tapping cb_wechat sets payment_id
    // to 3 and unchecks the other three boxes. Unchecking the active box leaves payment_id at its
    // last value.
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.cb_lequ -> {
                if (isChecked) {
                    payment_id = 1
                    cb_card.isChecked = false
                    cb_wechat.isChecked = false
                    cb_zhifubao.isChecked = false
                }
            }
            R.id.cb_wechat -> {
                if (isChecked) {
                    payment_id = 3
                    cb_card.isChecked = false
                    cb_lequ.isChecked = false
                    cb_zhifubao.isChecked = false
                }
            }
            R.id.cb_zhifubao -> {
                if (isChecked) {
                    payment_id = 2
                    cb_card.isChecked = false
                    cb_lequ.isChecked = false
                    cb_wechat.isChecked = false
                }
            }
            R.id.cb_card -> {
                if (isChecked) {
                    payment_id = 4
                    cb_lequ.isChecked = false
                    cb_wechat.isChecked = false
                    cb_zhifubao.isChecked = false
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun showPayResult(result: Boolean) {
        if (result) {
            showToast(this, "SUC")
        } else {
            showToast(this, "Faile")
        }
    }

    override fun setPwdSuc() {
    }

    override fun showError(msg: String) {
        showToast(this, msg)
    }

    // Opens the URL returned by the presenter in an external viewer.
    override fun paySuc(url: String) {
        openWebView(url)

    }

    // Unlike payDoloqoSuc, this does not update the stored user before opening the result screen.
    override fun paySuc(payDoloqoBean: PayDoloqoBean) {
        showToast(this, "支付成功")
        PayResultActivity.openActivity(this, payDoloqoBean.payment_status, payDoloqoBean.virtual_recharge_status, orderId!!)
        finish()
    }

    // The system picks the handler for the URI; if none exists, startActivity throws
    // ActivityNotFoundException.
    fun openWebView(url: String) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    fun payByWechat() {

    }

    fun payByZhifubao() {

    }

    fun showCheckPay() {
        // Cleared before showing, so later resumes do not stack more dialogs. "Completed" asks the
        // server for the status (answered in showPayStatus). "Not completed" only closes the
        // dialog, and the user can tap pay again.
        isClickPay = false
        val mMaterialDialog = MaterialDialog.Builder(this)
                .content("是否完成支付")
                .positiveText("已完成支付")
                .negativeText("未完成支付")
                .onPositive { dialog, which -> mPresenter.getPayStatus(Constant.accessToken, orderId.toString()) }
                .onNegative { dialog, which -> }
                .build()
        mMaterialDialog.show()
    }

    // Set only by the WeChat and Alipay branches of onClick; read and cleared through onResume and
    // showCheckPay.
    var isClickPay = false
    override fun onResume() {
        // Checked before super.onResume, so the dialog appears each time the screen returns from
        // the external payment flow.
        if (isClickPay) {
            showCheckPay()
        }
        super.onResume()

    }

    // A status of 0 reopens the check dialog, so the user is asked again until the server reports
    // payment. A status of 1 opens the result screen and closes this one. A null bean or any other
    // status does nothing.
    override fun showPayStatus(orderDetailBean: OrderDetailBean?) {
        if (orderDetailBean != null && orderDetailBean.payment_status == 0) {
            showCheckPay()
        } else if (orderDetailBean != null && orderDetailBean.payment_status == 1) {
            PayResultActivity.openActivity(this, orderDetailBean.payment_status, orderDetailBean.virtual_recharge_status, orderId!!)
            finish()
        }
    }




}
