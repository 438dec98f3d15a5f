/*
 * Fills one coupon row from MyBonusesBean: the name, a face value that depends on is_discount, the
 * validity range, days left, the icon and an expiring badge.
 */
package com.bravirel.doloqo.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bravirel.doloqo.R
import com.bravirel.doloqo.bean.MyBonusesBean
import com.bravirel.doloqo.utils.ImageLoader

class DirectCouponAdapter(layoutResId: Int, data: MutableList<MyBonusesBean.BonusesEntity>?)
    : BaseQuickAdapter<MyBonusesBean.BonusesEntity, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: MyBonusesBean.BonusesEntity?) {
        helper?.setText(R.id.tv_coupon_desc, item?.name)
        if (item?.is_discount == 1) {
            // Discount coupons scale money by ten, so 0.9 renders as 9.0 ahead of the suffix.
            helper?.setText(R.id.tv_coupon_name, "${item.money * 10}折定向券")
        } else {
            helper?.setText(R.id.tv_coupon_name, "￥${item?.money}元定向券")
        }
        helper?.setText(R.id.tv_valid_time, "有效日期：${item?.use_start_date}-${item?.use_end_date}")
        helper?.setText(R.id.tv_left_time, "还剩${item?.remain_days}天到期")

        val icon = item?.icon
        val view = helper?.getView<ImageView>(R.id.iv_direct_avatar)
        // A null icon, or a layout without iv_direct_avatar, throws at the !! casts.
        ImageLoader.load(mContext, icon!!, view!!, R.color.default_bg_color, R.color.default_bg_color)
        // The threshold is inclusive: 5 days left shows the badge. Both branches set visibility
        // because rows are reused.
        if (item!!.remain_days <= 5) {
            helper?.getView<ImageView>(R.id.iv_expiring_sign)?.visibility = View.VISIBLE
        } else {
            helper?.getView<ImageView>(R.id.iv_expiring_sign)?.visibility = View.GONE
        }
    }
}
