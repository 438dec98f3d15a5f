/*
 * Shows a repayment bill whose id and amount arrive as intent extras, and lets the user pay by one
 * of two payment ids chosen with mutually exclusive checkboxes. Payment id 2 opens a built URL in
 * an external viewer right away. Payment id 3 asks PayBillPresenter for an order, and paySuc then
 * opens the URL it returns. Either path sets isClickPay, so on return onResume shows a dialog
 * asking whether payment finished. Confirming queries the status, and showPayStatus either asks
 * again or opens GiveBackResultActivity and finishes.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import com.afollestad.materialdialogs.MaterialDialog
import com.bravirel.doloqo.R
import com.bravirel.doloqo.api.UriConstant
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.bean.GiveBackStatus
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.ui.contract.PayBillContract
import com.bravirel.doloqo.ui.presenter.PayBillPresenter
import com.bravirel.doloqo.utils.SLogger
import com.bravirel.doloqo.utils.StringUtil
import com.bravirel.doloqo.utils.showToast
import kotlinx.android.synthetic.main.activity_giveback_detail.*

/**
 *  Give Back Detail Activity
 *
 */
class GiveBackDetailActivity : BaseActivity(), View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        PayBillContract.View {
    // Overwritten from extras in onCreate; the no-argument openActivity sends no extras, so price
    // and repayid stay 0.
    var price: Float? = 0f
    var repayid: Int? = 0
    // Starts at 3 to match cb_wechat being checked in onCreate; onClick acts only on 2 or 3.
    var payment_id: Int? = 3
    private val mPresenter by lazy {
        PayBillPresenter()
    }
    // Set when the user leaves to pay and cleared in showCheckPay, so onResume prompts once per
    // pay tap.
    var isClickPay = false
    private var loadingDialog: MaterialDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_giveback_detail)
        mImmersionBar?.navigationBarColor(R.color.colorPrimary)?.titleBar(giveBackTitleBar)
        repayid = intent.getIntExtra("repayid", 0)
        price = intent.getFloatExtra("price", 0f)

        cb_wechat.setOnCheckedChangeListener(this)
        cb_zhifubao.setOnCheckedChangeListener(this)

        iv_givebacck_back.setOnClickListener(this)
        btn_pay.setOnClickListener(this)
        // getFloatExtra returns a primitive with default 0f, so price is non-null here.
        btn_pay.text = "立即支付（¥" + StringUtil.formatNumber(price!!) + ")"
        tv_price.text = "¥" + StringUtil.formatNumber(price!!)
        // Checked after the listener is set, so onCheckedChanged runs and sets payment_id to 3 and
        // unchecks cb_zhifubao.
        cb_wechat.isChecked = true
        mPresenter.attachView(this)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_givebacck_back -> {
                finish()
            }

            R.id.btn_pay -> {
                if (payment_id == 2) {
                    isClickPay = true
                    // The base URL can be overridden by a system property, and the query carries
                    // the token, repay id and payment id 2.
                    openWebView(System.getProperty("doloqo.api.url", UriConstant.BASE_URL) + "zhifuzhangdan?authtoken=" + Constant.accessToken + "&repayid=" + repayid + "&payment_id=" + "2")
                } else if (payment_id == 3) {
                    isClickPay = true
                    // The presenter answers through paySuc with a URL, or through showError.
                    mPresenter.payOrder(Constant.accessToken, repayid.toString(), payment_id!!)
                }
            }

        }
    }

    // Only checking a box acts. The uncheck this causes on the other box arrives with isCheck
    // false and is ignored, which stops the two boxes toggling each other. Unchecking the checked
    // box leaves both empty while payment_id keeps its last value.
    override fun onCheckedChanged(bt: CompoundButton?, isCheck: Boolean) {
        when (bt?.id) {
            R.id.cb_wechat -> {
                if (isCheck) {
                    payment_id = 3
                    cb_zhifubao.isChecked = false
                }
            }
            R.id.cb_zhifubao -> {
                if (isCheck) {
                    payment_id = 2
                    cb_wechat.isChecked = false
                }
            }
        }
    }

    companion object {
        fun openActivity(context: Context) {
            val intent = Intent(context, GiveBackDetailActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * The bundle keys must match the ones read in onCreate.
         */
        fun openActivity(context: Context, repayid: Int, price: Float) {
            val intent = Intent(context, GiveBackDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("repayid", repayid)
            bundle.putFloat("price", price)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    fun showCheckPay(){
        isClickPay=false
        MaterialDialog.Builder(this)
                .content("是否完成支付")
                .positiveText("已完成支付")
                .negativeText("未完成支付")
                .onPositive {
                    // The reply comes back through showPayStatus. The negative button only closes
                    // the dialog, and because isClickPay is already false, no further prompt
                    // appears until pay is tapped again.
                    dialog, which ->  mPresenter?.getPayStatus(Constant.accessToken,repayid.toString())
                }.onNegative {
                    dialog, which ->
                }.build().show()
    }

    override fun onResume() {
       // onResume also runs on first start, when isClickPay is still false, so no prompt appears
       // then.
       if(isClickPay){
           showCheckPay()
       }
        super.onResume()
    }

    fun openWebView(url: String) {
        // the query string carries the access token, so it is left out of the log
        SLogger.e("url = " + url.substringBefore('?'))
        val mUri = Uri.parse(url)
        val mIntent = Intent(Intent.ACTION_VIEW, mUri)
        startActivity(mIntent)
    }

    override fun showLoading() {
        // Built once and reused for every later showLoading call.
        if (loadingDialog == null)
            loadingDialog = MaterialDialog.Builder(this)
                    .content("加载中")
                    .progress(true, 0).build()
        loadingDialog?.show()
    }

    override fun dismissLoading() {
        if (loadingDialog != null)
            loadingDialog?.dismiss()
    }

    override fun paySuc(url: String) {
        openWebView(url)
    }

    override fun showError(msg: String) {
        showToast(this,msg)
    }

    override fun showPayStatus(result: GiveBackStatus?) {
        if (result != null) {
            if (result.repayment?.status == 0) {
                // Status 0 means not yet paid, so the user is asked again. A null repayment or any
                // other status does nothing.
                showCheckPay()
            } else if (result.repayment?.status == 1) {
                GiveBackResultActivity.openActivity(this)
                finish()
            }
        }
    }
}
