/*
 * Binds each MyBonusesBean coupon into a row, showing either a discount rate or a plain amount
 * with a currency sign, and flagging coupons close to expiry.
 */
package com.bravirel.doloqo.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bravirel.doloqo.R
import com.bravirel.doloqo.bean.MyBonusesBean

class CommonCouponAdapter(layoutResId: Int, data: MutableList<MyBonusesBean.BonusesEntity>?) : BaseQuickAdapter<MyBonusesBean.BonusesEntity, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: MyBonusesBean.BonusesEntity?) {
        helper?.setText(R.id.tv_valid_time, "有效日期：${item?.use_start_date}-${item?.use_end_date}")
        helper?.setText(R.id.tv_pass_time, "还剩${item?.remain_days}天到期")
        if (item?.is_discount == 1) {
            // A discount shows money times ten and hides the currency sign view; for example,
            // money 0.75 gives 7.5.
            helper?.setText(R.id.tv_coupon_value, "${item.money * 10}折")
            helper?.getView<TextView>(R.id.tv_coupon_sign)?.visibility = View.GONE
        } else {
            helper?.setText(R.id.tv_coupon_value, "${item?.money}")
            helper?.getView<TextView>(R.id.tv_coupon_sign)?.visibility = View.VISIBLE
        }
        // A null item throws here; 5 or fewer days left shows the badge, and the other branch
        // resets it for recycled rows.
        if (item!!.remain_days <= 5) {
            helper?.getView<ImageView>(R.id.iv_expiring_sign)?.visibility = View.VISIBLE
        } else {
            helper?.getView<ImageView>(R.id.iv_expiring_sign)?.visibility = View.GONE
        }
    }
}
