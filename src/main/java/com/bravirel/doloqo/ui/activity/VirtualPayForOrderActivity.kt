/*
 * Runs the checkout screen for one order: it reads the order id, goods id and price from the
 * launching Intent, asks the presenter for coupon and payment data, and shows only the payment
 * rows the server lists. Checking one of three checkboxes sets payment_id and unchecks the other
 * two, and the pay button branches on that id. Id 1 opens bottom-sheet password dialogs, id 2
 * opens a browser URL, and id 3 asks the presenter for a URL that paySuc opens. After leaving for
 * an external payment, isClickPay makes onResume ask whether payment finished and query its
 * status. Presenter results arrive through the PayOrderContract.View overrides, which persist
 * updated user info, open PayResultActivity and finish.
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
import com.bravirel.doloqo.ui.contract.PayOrderContract
import com.bravirel.doloqo.ui.presenter.PayOrderPresenter
import com.bravirel.doloqo.utils.SLogger
import com.bravirel.doloqo.utils.SharedPreferencesHelper
import com.bravirel.doloqo.utils.StringUtil
import com.bravirel.doloqo.utils.showToast
import com.bravirel.doloqo.widget.FirstPasswordView
import com.bravirel.doloqo.widget.pay.MoneyPasswordView
import com.bravirel.doloqo.widget.pay.PasswordView
import kotlinx.android.synthetic.main.activity_pay_new_order.*

class VirtualPayForOrderActivity : BaseActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        PayOrderContract.View {

    // The back arrow asks before leaving instead of finishing at once. The pay button uses
    // payment_id, which starts at 1 and is changed by onCheckedChanged. Any other id does nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_pay_back -> {
                showGiveUpPayDialog()
            }
            R.id.btn_pay -> {
                when (payment_id) {
                    1 -> {
                        //优乐币
                        val pwd = DLQApplication.getUserInfo()?.user?.paypassword
                        // The pay password comes from the cached user in DLQApplication. A null
                        // user or an empty password starts the two-step setup instead of the
                        // payment dialog. setPwdSuc writes the new user back to the cache, so the
                        // next tap shows the payment dialog.
                        if (pwd.isNullOrEmpty()) {
                            showFirstSetPayPwdView()
                        } else {
                            showPayView()
                        }
                    }
                    2 -> {
                        //支付宝
                        isClickPay = true
                        // The system property doloqo.api.url, when present, replaces
                        // UriConstant.BASE_URL as the prefix. For orderId 42 the query ends in
                        // order_id=42&payment_id=2.
                        openWebView(System.getProperty("doloqo.api.url", UriConstant.BASE_URL) + "appzhifudingdan?authtoken="
                                + Constant.accessToken + "&order_id=" + orderId + "&payment_id=2")
                    }
                    3 -> {
                        // The presenter's answer comes back through paySuc(url), which opens that
                        // URL. The last argument is empty here, while the balance path passes the
                        // typed password to payOrderByDoloqo.
                        isClickPay = true
                        //微信
                        mPresenter.payOrder(Constant.accessToken, orderId.toString(), payment_id!!, "")
                    }
                    else -> {
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Puts in only the three extras this helper receives. goods_number, bonus_id and
         * user_address_id are not set, so onCreate reads them as 0 when the screen is started this
         * way.
         */
        fun openActivity(context: Context, orderId: Int, goodId: Int, price: Float) {
            context.apply {
                startActivity(Intent(this, VirtualPayForOrderActivity::class.java).apply {
                    val bundle = Bundle()
                    bundle.putInt("orderId", orderId)
                    bundle.putInt("goodId", goodId)
                    bundle.putFloat("price", price)
                    putExtras(bundle)
                })
            }
        }
    }

    // Created on first use in onCreate, where attachView binds it to this screen. onDestroy
    // detaches it.
    private val mPresenter: PayOrderPresenter by lazy { PayOrderPresenter() }

    var orderId: Int? = 0
    var goodId: Int? = 0
    var price: Float? = 0f
    var goods_number: Int? = 0
    var bonus_id: Int? = 0
    var user_address_id: Int? = 0
    // Defaults to 1 to match cb_lequ, which onCreate checks.
    var payment_id: Int? = 1

    // True only between leaving for an external payment and the next onResume. showCheckPay clears
    // it so the question appears once per return.
    var isClickPay: Boolean = false
    var couponCanUseBean: CouponCanUseBean? = null

    // Holds the first entry of a new pay password until the confirm dialog compares against it. It
    // is cleared on a mismatch.
    var firstPwd: String? = ""
    // Both a completed first step and a plain cancel run the dismiss listener, and this flag tells
    // the two apart.
    var isClickNext = false
    // Built on the first showLoadingDialog call and reused afterwards.
    private var loadingDialog: MaterialDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_new_order)
        mImmersionBar?.titleBar(payTitleBar)
        mPresenter.attachView(this)

        // A missing extra reads as 0.
        goodId = intent.getIntExtra("goodId", 0)
        orderId = intent.getIntExtra("orderId", 0)
        price = intent.getFloatExtra("price", 0f)
        goods_number = intent.getIntExtra("goods_number", 0)
        bonus_id = intent.getIntExtra("bonus_id", 0)
        user_address_id = intent.getIntExtra("user_address_id", 0)

        iv_pay_back.setOnClickListener(this)
        btn_pay.setOnClickListener(this)
        iv_pay_back.setOnClickListener(this)
        cb_wechat.setOnCheckedChangeListener(this)
        cb_lequ.setOnCheckedChangeListener(this)
        cb_zhifubao.setOnCheckedChangeListener(this)
        // Listeners are attached first, so this check runs onCheckedChanged, which sets payment_id
        // to 1 and clears the other boxes.
        cb_lequ.isChecked = true

        // getFloatExtra returns a primitive with a default of 0f, so price is non-null here. The
        // coupon request that follows answers in updateCouponInfo, which shows the payment rows.
        btn_pay.text = "立即支付（¥" + StringUtil.formatNumber(price!!) + ")"
        //获取优惠券
        mPresenter.getCouponInfo(Constant.accessToken, goodId!!)

    }

    // Hides all three rows first, then shows one row for each payment id 1, 2 or 3 in the server
    // list. Other ids are ignored. A null or empty list leaves every row hidden, and so does a
    // null bean.
    private fun initPayment() {
        rly_lequ.visibility = View.GONE
        rly_wechat.visibility = View.GONE
        rly_zhifubao.visibility = View.GONE

        val payments = couponCanUseBean?.results?.payments
        if (payments != null && payments.size > 0) {
            for (index in 0..payments.size - 1) {
                val payment = payments[index]
                when (payment?.id) {
                    1 -> {
                        rly_lequ.visibility = View.VISIBLE
                        // The tip lines belong to the balance row only. Each one is shown only
                        // when its text is non-empty and hidden otherwise.
                        val tip1 = payment?.tip1
                        if (!tip1.isNullOrEmpty()) {
                            tv_tip1.text = tip1
                            tv_tip1.visibility = View.VISIBLE
                        } else {
                            tv_tip1.visibility = View.GONE
                        }
                        val tip2 = payment?.tip2
                        if (!tip2.isNullOrEmpty()) {
                            tv_tip2.text = tip2
                            tv_tip2.visibility = View.VISIBLE
                        } else {
                            tv_tip2.visibility = View.GONE
                        }
                    }
                    2 -> {
                        rly_zhifubao.visibility = View.VISIBLE
                    }
                    3 -> {
                        rly_wechat.visibility = View.VISIBLE
                    }
                    else -> {
                    }
                }
            }
        }
    }

    // This is the confirm step of setting a pay password. Tapping btn_complete with fewer than six
    // characters does nothing and keeps the dialog open. A match with firstPwd calls updatePayPwd
    // with an empty first argument, and the result arrives in setPwdSuc(userInfo). A mismatch
    // shows an error and clears firstPwd, so the user must tap pay again and start over.
    private fun showSetPayPwdView() {
        val payView = LayoutInflater.from(this).inflate(R.layout.dialog_set_paypwd, null)
        val pwdView = payView.findViewById<PasswordView>(R.id.pwdView)
        pwdView.setOnFinishInput { _ -> SLogger.e("password input finished") }
        val dialog = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(payView))
                .setGravity(Gravity.BOTTOM)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)  // or any custom width ie: 300
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(true)
                .setOnClickListener({ dialog, view ->
                    when (view.id) {
                        R.id.btn_complete -> {
                            SLogger.e("btn_complete")
                            // Six characters is the required length, and both outcomes below
                            // dismiss only after this check passes.
                            if (pwdView.getStrPassword() != null && pwdView.getStrPassword().length == 6) {
                                if (!firstPwd.isNullOrEmpty() && firstPwd == pwdView.getStrPassword()) {
                                    mPresenter.updatePayPwd(Constant.accessToken, "", pwdView.getStrPassword())
                                } else {
                                    showError("两次密码不一致，请重新设置")
                                    firstPwd = ""
                                }
                                dialog.dismiss()
                            }
                        }
                    }
                })
                .create()
        dialog.show()
    }

    // This is the first step of setting a pay password. isClickNext is reset so a flag left from
    // an earlier run cannot open the confirm step after a cancel.
    private fun showFirstSetPayPwdView() {
        isClickNext = false
        val payView = LayoutInflater.from(this).inflate(R.layout.dialog_set_paypwd_first, null)
        val pwdView = payView.findViewById<FirstPasswordView>(R.id.pwdView)
        pwdView.setOnFinishInput { _ -> SLogger.e("password input finished") }
        val dialog = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(payView))
                .setGravity(Gravity.BOTTOM)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)  // or any custom width ie: 300
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(true)
                .setOnClickListener({ dialog, view ->
                    when (view.id) {
                        R.id.btn_complete -> {
                            SLogger.e("btn_complete")
                            // Shorter input is ignored. A full entry is kept in firstPwd for the
                            // confirm dialog.
                            if (pwdView.getStrPassword() != null && pwdView.getStrPassword().length == 6) {
                                firstPwd = pwdView.getStrPassword()
                                dialog.dismiss()
                                isClickNext = true
                            }
                        }
                    }
                })
                .setOnDismissListener({
                    // Only a completed entry leads on to the confirm step. Closing the sheet by
                    // tapping outside or pressing back ends the flow.
                    if (isClickNext) {
                        showSetPayPwdView()
                    }
                })
                .create()
        dialog.show()
    }

    // Asks for the pay password for a balance payment, with the amount from price shown above the
    // input. Finishing input sends the password to payOrderByDoloqo and closes the sheet, and the
    // result arrives in payDoloqoSuc. iv_close just closes the sheet.
    private fun showPayView() {
        val payView = LayoutInflater.from(this).inflate(R.layout.dialog_pay, null)
        val moneyPwdView = payView.findViewById<MoneyPasswordView>(R.id.moneyPwdView)
        val dialog = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(payView))
                .setGravity(Gravity.BOTTOM)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)  // or any custom width ie: 300
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(true)
                .setOnClickListener({ dialog, view ->
                    when (view.id) {
                        R.id.iv_close -> {
                            dialog.dismiss()
                        }
                    }
                })
                .create()
        dialog.show()

        moneyPwdView.setMoney("￥" + StringUtil.formatNumber(price!!))
        moneyPwdView.setOnFinishInput({ password ->
            //支付
            mPresenter.payOrderByDoloqo(Constant.accessToken, orderId.toString(), payment_id!!, password!!)
            dialog.dismiss()
        })
    }

    // The dialog cannot be cancelled, so the user must pick a button. btn_cancel finishes this
    // screen, and btn_sure only closes the dialog and stays on the payment screen.
    fun showGiveUpPayDialog() {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_giveup_pay, null)
        val dialog = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(dialogView))
                .setGravity(Gravity.CENTER)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)  // or any custom width ie: 300
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(false)
                .setOnClickListener({ dialog, view ->
                    when (view.id) {
                        R.id.btn_cancel -> {
                            finish()
                        }
                        R.id.btn_sure -> {
                            dialog.dismiss()
                        }
                    }
                })
                .create()
        dialog.show()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.cb_lequ -> {
                // Only the checked box acts. Unchecking the other two fires this callback again
                // with isChecked false, and that call is ignored, so the boxes cannot loop. IDs
                // are 1 for the in-app balance, 2 for Alipay and 3 for WeChat, matching onClick
                // and initPayment.
                if (isChecked) {
                    payment_id = 1
                    cb_wechat.isChecked = false
                    cb_zhifubao.isChecked = false
                }
            }
            R.id.cb_wechat -> {
                if (isChecked) {
                    payment_id = 3
                    cb_lequ.isChecked = false
                    cb_zhifubao.isChecked = false
                }
            }
            R.id.cb_zhifubao -> {
                if (isChecked) {
                    payment_id = 2
                    cb_lequ.isChecked = false
                    cb_wechat.isChecked = false
                }
            }
        }
    }

    // Detaching pairs with attachView in onCreate.
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    fun payByWechat() {
    }

    fun payByZhifubao() {

    }

    // Switches payStatusView to its loading state. dismissLoading switches it back to content.
    override fun showLoading() {
        payStatusView?.showLoading()
    }

    override fun dismissLoading() {
        payStatusView?.showContent()
    }

    override fun showPayResult(suc: Boolean) {
        if (suc) {
            showToast("SUC")
        } else {
            showToast("Faile")
        }
    }

    override fun showError(e: String) {
        showToast(e)
    }

    override fun setPwdSuc() {
    }

    // Answers the payment_id 3 request. isClickPay is already true, so returning from the opened
    // URL brings up the completion question.
    override fun paySuc(url: String) {
        openWebView(url)
    }

    // ACTION_VIEW hands the URL to whichever app handles it. startActivity throws
    // ActivityNotFoundException when no app can.
    fun openWebView(url: String) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    // Clearing isClickPay first keeps the next onResume from asking again. "Completed" queries
    // getPayStatus, and the answer arrives in showPayStatus. "Not completed" does nothing further.
    fun showCheckPay() {
        isClickPay = false
        MaterialDialog.Builder(this)
                .content("是否完成支付")
                .positiveText("已完成支付")
                .negativeText("未完成支付")
                .onPositive { dialog, which ->
                    mPresenter.getPayStatus(Constant.accessToken, orderId.toString())
                }
                .onNegative { dialog, which -> }
                .build()
                .show()
    }

    override fun onResume() {
        // This is false on first start, so only a return from an external payment shows the
        // question.
        if (isClickPay) {
            showCheckPay()
        }
        super.onResume()
    }

    override fun showPayStatus(orderDetailBean: OrderDetailBean?) {
        // Status 0 asks again, which repeats until the server reports 1 or the user says payment
        // is not done. Status 1 opens the result screen and finishes this one. A null bean or any
        // other status does nothing.
        if (orderDetailBean != null && orderDetailBean.payment_status == 0) {
            showCheckPay()
        } else if (orderDetailBean != null && orderDetailBean.payment_status == 1) {
            PayResultActivity.openActivity(this,
                    orderDetailBean.payment_status,
                    orderDetailBean.virtual_recharge_status,
                    orderId!!)
            finish()
        }
    }

    // Replaces the cached user with the one returned. It then writes the whole cached user info as
    // JSON under KEY_USER so it persists. getUserInfo()!! throws if no user info is cached.
    override fun payDoloqoSuc(payDoloqoBean: PayDoloqoBean, userInfo: LoginResBean.UserEntity?) {
        val gson = Gson()
        DLQApplication.getUserInfo()?.user = userInfo
        val json = gson.toJson(DLQApplication.getUserInfo()!!)
        SharedPreferencesHelper.setString(DLQApplication.getContext(), "KEY_USER", json)
        PayResultActivity.openActivity(this,
                payDoloqoBean.payment_status,
                payDoloqoBean.virtual_recharge_status,
                orderId!!)
        showToast("支付成功")
        finish()
    }

    // Same result screen as the balance path, but the cached user is left unchanged.
    override fun paySuc(payDoloqoBean: PayDoloqoBean) {
        showToast("支付成功")
        PayResultActivity.openActivity(this,
                payDoloqoBean.payment_status,
                payDoloqoBean.virtual_recharge_status,
                orderId!!)
        finish()
    }

    // Saving the returned user makes paypassword non-empty in onClick, so the next tap on pay goes
    // straight to the payment dialog.
    override fun setPwdSuc(userInfo: LoginResBean.UserEntity?) {
        val gson = Gson()
        DLQApplication.getUserInfo()?.user = userInfo
        val json = gson.toJson(DLQApplication.getUserInfo()!!)
        SharedPreferencesHelper.setString(DLQApplication.getContext(), "KEY_USER", json)
        showToast("设置密码成功")
    }

    // Keeps the bean for initPayment, which rebuilds which payment rows are visible.
    override fun updateCouponInfo(couponCanUseBean: CouponCanUseBean?) {
        this.couponCanUseBean = couponCanUseBean
        initPayment()
    }

    // An indeterminate progress dialog. Building it once means repeated calls show the same dialog
    // instead of stacking new ones.
    override fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = MaterialDialog.Builder(this)
                    .content("提交中")
                    .progress(true, 0)
                    .build()
        }
        loadingDialog?.show()
    }

    override fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }
}
