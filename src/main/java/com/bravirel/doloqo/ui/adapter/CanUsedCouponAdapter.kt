/*
 * Binds one usable coupon per list row: convert fills the name, a face value chosen by
 * is_discount, the validity range and days left, loads the icon, and toggles an expiring badge.
 */
package com.bravirel.doloqo.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bravirel.doloqo.R
import com.bravirel.doloqo.bean.CouponCanUseBean
import com.bravirel.doloqo.utils.ImageLoader

class CanUsedCouponAdapter(layoutResId: Int, data: MutableList<CouponCanUseBean.ResultsEntity.BonusesEntity>?) : BaseQuickAdapter<CouponCanUseBean.ResultsEntity.BonusesEntity, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: CouponCanUseBean.ResultsEntity.BonusesEntity?) {
        helper?.setText(R.id.tv_coupon_desc, item?.name)
        if (item?.is_discount == 1) {
            // For discount coupons money is multiplied by ten before the suffix, so a money of 0.8
            // shows as 8.0.
            helper?.setText(R.id.tv_coupon_name, "${item.money * 10}折通用券")
        } else {
            helper?.setText(R.id.tv_coupon_name, "￥${item?.money}元通用券")
        }
        helper?.setText(R.id.tv_valid_time, "有效日期：${item?.use_start_date}-${item?.use_end_date}")
        helper?.setText(R.id.tv_left_time, "还剩${item?.remain_days}天到期")

        val icon = item?.icon
        val view = helper?.getView<ImageView>(R.id.iv_direct_avatar)
        // Both icon and view are forced non-null, so a coupon with no icon throws here.
        ImageLoader.load(mContext, icon!!, view!!, R.color.default_bg_color, R.color.default_bg_color)
        // Both branches set visibility because rows are recycled; 5 days left shows the badge and
        // 6 hides it.
        if (item!!.remain_days <= 5) {
            helper?.getView<ImageView>(R.id.iv_expiring_sign)?.visibility = View.VISIBLE
        } else {
            helper?.getView<ImageView>(R.id.iv_expiring_sign)?.visibility = View.GONE
        }
    }
}
