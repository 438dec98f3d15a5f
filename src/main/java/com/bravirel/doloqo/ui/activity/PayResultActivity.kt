/*
 * Shows a payment's progress on a three-label step view and keeps it current for one order.
 * onCreate reads payment_status, virtual_recharge_status and order_id from the extras that
 * openActivity sets. initPayResult then draws a first step and, unless the recharge already shows
 * as done, starts the presenter's loop with the access token and the order id. The presenter
 * reports back through showPayResult, which moves the step forward and calls unloop once
 * virtual_recharge_status is 1. The field step remembers the last position drawn, so a repeated
 * report does not redraw the same step.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.bean.OrderDetailBean
import com.bravirel.doloqo.bean.PayDoloqoBean
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.ui.contract.PayResultContract
import com.bravirel.doloqo.ui.presenter.PayResultPresenter
import com.bravirel.doloqo.utils.SLogger
import com.bravirel.doloqo.utils.showToast
import kotlinx.android.synthetic.main.activity_pay_result.*

class PayResultActivity : BaseActivity(), View.OnClickListener, PayResultContract.View {

    // Created on first use; attached in onCreate and detached in onDestroy so presenter callbacks
    // stop reaching this screen once it is destroyed.
    private val mPresenter: PayResultPresenter by lazy {
        PayResultPresenter()
    }
    // Last position passed to showStep; this class only sets it to 0, 2 or 3.
    var step = 0
    var payDoloqoBean: PayDoloqoBean? = null
    var payment_status: Int? = null
    var virtual_recharge_status: Int? = null
    var order_id: Int? = null

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    // Example: payment_status 1 with virtual_recharge_status 0 draws step 2 once; a later report
    // with recharge status 1 stops the loop and draws step 3. A payment status other than 0 or 1
    // leaves the view unchanged.
    override fun showPayResult(orderDetailBean: OrderDetailBean) {
        if (orderDetailBean.payment_status == 0) {
            if (step != 0)
                showStep(0)
        } else if (orderDetailBean.payment_status == 1) {
            if (orderDetailBean.virtual_recharge_status==1){
                mPresenter?.unloop()
                showStep(3)
            }else
                if (step != 2)
                    showStep(2)
        }
    }

    override fun showError(msg: String) {
        showToast(this, msg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_result)
        mImmersionBar?.navigationBarColor(R.color.colorPrimary)?.titleBar(payTitleBar)
        mPresenter.attachView(this)
        iv_back.setOnClickListener(this)
        // A missing extra reads as 0, so an absent payment status is treated like status 0.
        payment_status = intent?.getIntExtra("payment_status", 0)
        virtual_recharge_status = intent?.getIntExtra("virtual_recharge_status", 0)
        order_id = intent?.getIntExtra("order_id", 0)
        initPayResult()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    fun initPayResult() {
        // A status other than 0 or 1 draws no step here but still reaches the loop call below.
        if (payment_status == 0) {
            showStep(0)

        } else if (payment_status == 1) {
            showStep(2)
            SLogger.e("init ?.virtual_recharge_status =" + virtual_recharge_status)
            // Recharge already done: stop any loop and return before one is started.
            if (virtual_recharge_status == 1) {
                mPresenter?.unloop()
                showStep(3)
                return
            }
        }
        mPresenter.loop(Constant.accessToken, order_id.toString())
    }

    // Rebuilds the three labels and all styling on every call, then passes pos as the indicator's
    // completed position.
    fun showStep(pos: Int) {
        step = pos
        val stepsBeanList = ArrayList<String>()
        stepsBeanList.add("支付成功")
        stepsBeanList.add("正在充值中")
        stepsBeanList.add("已到账")
        step_view0
                .setStepViewTexts(stepsBeanList)//总步骤
                .setStepsViewIndicatorComplectingPosition(pos)//设置完成的步数
                .reverseDraw(false)//true倒叙绘制
                .setTextSize(14)//字体大小
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(this, R.color.gray))
                .setStepViewComplectedTextColor(ContextCompat.getColor(this, R.color.black))
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(this, R.color.black))
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(this, R.drawable.ic_pay_ok))
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(this, R.drawable.ic_pay_more_grey))
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(this, R.drawable.ic_pay_more_orange))

    }

    companion object {
        /**
         * Packs the three values as Int extras under the same keys that onCreate reads back.
         */
        fun openActivity(context: Context, payment_status: Int, virtual_recharge_status: Int, order_id: Int) {
            val intent = Intent(context, PayResultActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("payment_status", payment_status)
            bundle.putInt("virtual_recharge_status", virtual_recharge_status)
            bundle.putInt("order_id", order_id)
            intent.putExtras(bundle)
            context.startActivity(intent)

        }
    }

}
