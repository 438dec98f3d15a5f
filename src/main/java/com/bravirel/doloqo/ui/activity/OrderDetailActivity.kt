/*
 * Shows the details of one order that arrives as a Parcelable extra. onCreate reads the order,
 * fills in the name, number, time and price fields, then calls initResult. initResult uses the
 * payment status and the recharge status to choose the step-view position and whether the pay bar
 * is shown. The pay button passes the order id, goods id and amount to VirtualPayForOrderActivity.
 * openActivity is the entry point, and it stores the order under the same "ordersEntity" key that
 * onCreate reads.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View

import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.bean.OrderListBean
import com.bravirel.doloqo.utils.ImageLoader
import com.bravirel.doloqo.utils.StringUtil
import com.bravirel.doloqo.utils.TimeUtil
import kotlinx.android.synthetic.main.activity_virtual_order_detail.*

class OrderDetailActivity : BaseActivity(), View.OnClickListener {

    var ordersEntity: OrderListBean.OrdersEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_virtual_order_detail)

        mImmersionBar?.navigationBarColor(R.color.colorPrimary)?.titleBar(orderTitleBar)

        iv_order_back.setOnClickListener(this)
        btn_pay_order.setOnClickListener(this)

        // This key must match the one in openActivity. If the extra or the amounts are absent, the
        // !! reads below throw NullPointerException.
        ordersEntity = intent?.getParcelableExtra("ordersEntity")

        ImageLoader.load(this, ordersEntity?.order_goods?.icon, iv_order_bg, R.color.default_bg_color, R.color.default_bg_color)

        tv_order_name.text = ordersEntity?.order_goods?.goods_name

        tv_order_number.text = "订单编号：${ordersEntity?.order_number}"

        // updated_at is scaled by 1000 before formatting, so 1500000000 becomes 1500000000000.
        tv_order_time.text = "下单时间：${TimeUtil.formatOrderDate(ordersEntity?.updated_at?.toLong()!! * 1000)}"

        // Amounts are stored as integers in hundredths and divided by 100f for display, so 1999
        // shows as 19.99.
        tv_order_price.text = "￥${StringUtil.formatNumber(ordersEntity?.order_goods?.goods_promote_price!! / 100f)}"
        tv_order_last_price.text = "￥${StringUtil.formatNumber(ordersEntity?.order_goods?.goods_price!! / 100f)}"

        // The goods total is the unit price times the quantity, so a goods_price of 1000 with
        // goods_number 3 gives 30.0.
        tv_goods_price_value.text = "￥${StringUtil.formatNumber(ordersEntity?.order_goods?.goods_price!! / 100f * ordersEntity?.order_goods?.goods_number!!)}"

        // A bonus of exactly 0 shows the fixed text "-￥0". Any other value goes through the
        // formatted branch.
        if (ordersEntity?.bonus == 0) {
            tv_discounts_price_value.text = "-￥0"
        } else {
            tv_discounts_price_value.text = "-￥${StringUtil.formatNumber(ordersEntity?.bonus!! / 100f)}"
        }

        // The order total and the amount to pay show the same value.
        tv_order_price_value.text = "￥${StringUtil.formatNumber(ordersEntity?.order_amount!! / 100f)}"
        tv_pay_number.text = "￥${StringUtil.formatNumber(ordersEntity?.order_amount!! / 100f)}"

        initResult()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_order_back -> {
                finish()
            }
            R.id.btn_pay_order -> {
                // The amount is passed already divided by 100, as a Float.
                VirtualPayForOrderActivity.openActivity(this@OrderDetailActivity,
                        ordersEntity?.order_goods!!.order_id,
                        ordersEntity?.order_goods?.goods_id!!,
                        ordersEntity?.order_amount!! / 100f)
            }
        }
    }


    // pos is the index of the last completed step among the three labels, and -1 marks no step as
    // done. initResult passes -1, 2 or 3.
    fun show(pos: Int) {
        val stepsBeanList = mutableListOf<String>()
        stepsBeanList.add("支付成功")
        stepsBeanList.add("正在充值中")
        stepsBeanList.add("已到账")
        step_view0.setStepViewTexts(stepsBeanList)
                //总步骤
                .setStepsViewIndicatorComplectingPosition(pos)//设置完成的步数
                .reverseDraw(false)
                .setTextSize(14)//字体大小
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(this, R.color.colorPrimary))//设置StepsViewIndicator完成线的颜色
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(this, R.color.gray))//设置StepsViewIndicator未完成线的颜色
                .setStepViewComplectedTextColor(ContextCompat.getColor(this, R.color.black))//设置StepsView text完成线的颜色
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(this, R.color.black))//设置StepsView text未完成线的颜色
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(this, R.drawable.ic_pay_ok))//设置StepsViewIndicator CompleteIcon
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(this, R.drawable.ic_pay_more_grey))//设置StepsViewIndicator DefaultIcon
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(this, R.drawable.ic_pay_more_orange))//设置StepsViewIndicator AttentionIcon
    }


    // When payment_status is 0, no step is done and the pay bar stays visible. When it is 1, the
    // bar is hidden and the position is 3 if virtual_recharge_status is 1, else 2. Any other
    // status leaves the step view and the bar unchanged.
    fun initResult() {
        if (ordersEntity?.payment_status == 0) {
            show(-1)
            rly_bottom.visibility = View.VISIBLE
        } else if (ordersEntity?.payment_status == 1) {
            rly_bottom.visibility = View.GONE
            if (ordersEntity?.virtual_recharge_status == 1) {
                show(3)
            } else {
                show(2)
            }
        }
    }


    companion object {

        /**
         * The order is put into a Bundle under the key that onCreate reads back.
         */
        fun openActivity(context: Context, ordersEntity: OrderListBean.OrdersEntity) {
            val intent = Intent(context, OrderDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("ordersEntity", ordersEntity)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
