/*
 * Binds each order in a list to a row showing the goods image, name, prices and a payment or
 * recharge status, and wires three buttons per row. The listeners set in convert capture that
 * row's item and open the order detail, the goods page or the payment screen, or show a
 * customer-service QR code through showQrCodeDialog.
 */
package com.bravirel.doloqo.ui.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.ViewHolder
import com.bravirel.doloqo.R
import com.bravirel.doloqo.bean.OrderListBean
import com.bravirel.doloqo.ui.activity.OrderDetailActivity
import com.bravirel.doloqo.ui.activity.ShopDetailRouterActivity
import com.bravirel.doloqo.ui.activity.VirtualPayForOrderActivity
import com.bravirel.doloqo.utils.ImageLoader
import com.bravirel.doloqo.utils.StringUtil

class OrderItemAdapter : BaseQuickAdapter<OrderListBean.OrdersEntity, BaseViewHolder> {
    constructor(layoutResId: Int, data: MutableList<OrderListBean.OrdersEntity>?) : super(layoutResId, data)

    override fun convert(helper: BaseViewHolder?, item: OrderListBean.OrdersEntity?) {
        val imageView = helper?.getView<ImageView>(R.id.iv_pic_shop)
        ImageLoader.load(mContext, item?.order_goods?.icon, imageView!!, R.color.default_bg_color, R.color.default_bg_color)
        helper?.setText(R.id.tv_shop_name, item?.order_goods?.goods_name)

        // Only payment_status 0 and 1 set the status text and the btn_replay label; any other
        // value leaves both as this call found them.
        when (item?.payment_status) {
            0 -> {
                helper?.setText(R.id.tv_order_status, "等待买家付款")
            helper?.getView<Button>(R.id.btn_replay)?.setText("立即付款")}
            1 -> {
                helper?.setText(R.id.tv_order_status, "付款成功")
                helper?.setText(R.id.btn_replay, "再次购买")
                // For a paid order the recharge state replaces the paid text: 0 shows recharging,
                // 1 shows recharge succeeded, and other values keep the paid text.
                if (item?.virtual_recharge_status == 0) {
                    helper?.setText(R.id.tv_order_status, "充值中")
                } else if (item?.virtual_recharge_status == 1) {
                    helper?.setText(R.id.tv_order_status, "充值成功")
                }
            }

        }
        // Amounts are held in hundredths, so a goods_promote_price of 1999 becomes 19.99 before
        // formatting; the promote price is shown as the current price with goods_price beside it.
        helper?.setText(R.id.tv_shop_price, "￥" + StringUtil.formatNumber(item?.order_goods?.goods_promote_price!!/100f))
        helper?.setText(R.id.tv_shop_last_price, "￥" + StringUtil.formatNumber(item?.order_goods?.goods_price!!/100f))
        // The order total is scaled the same way but shown without the ￥ sign.
        helper?.setText(R.id.tv_total_price, StringUtil.formatNumber(item?.order_amount!!/100f))


        //打开客服二维码对话框
        helper?.getView<Button>(R.id.btn_kefu)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showQrCodeDialog(mContext)
            }

        })
        //订单详情
        helper?.getView<Button>(R.id.btn_order_info)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                OrderDetailActivity.openActivity(mContext, item!!)
            }

        })
        //重复购买或者去支付
        helper?.getView<Button>(R.id.btn_replay)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // payment_status is read again at click time: 1 opens the goods page by goods_id
                // to buy again, 0 opens payment with order_id, goods_id and the total divided by
                // 100, and other values do nothing.
                if (item?.payment_status==1){
                    //再次购买
                    ShopDetailRouterActivity.openActivity(mContext, item?.order_goods!!.goods_id.toString())
                }else if (item?.payment_status==0){
                    //前往付款
                    VirtualPayForOrderActivity.openActivity(mContext, item?.order_goods!!.order_id, item?.order_goods?.goods_id!!, item?.order_amount!!/100f)
                }

            }

        })
    }

    //Kf QrCode Dialog
    fun showQrCodeDialog(context: Context) {
        val qrCodeView = LayoutInflater.from(context).inflate(R.layout.dialog_scan_qrcode, null)
        // Each call creates a new centered, content-sized dialog on a transparent background; it
        // is not cancelable, so only a click on iv_qrcode_close dismisses it.
        val dialog = DialogPlus.newDialog(context)
                .setContentHolder(ViewHolder(qrCodeView))
                .setGravity(Gravity.CENTER)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(false)
                .setOnClickListener(object : OnClickListener {
                    override fun onClick(dialog: DialogPlus, view: View) {
                        when (view.id) {

                            R.id.iv_qrcode_close -> {
                                dialog.dismiss()
                            }
                            else -> {

                            }
                        }
                    }

                }).create()
        dialog.show()

    }

}
