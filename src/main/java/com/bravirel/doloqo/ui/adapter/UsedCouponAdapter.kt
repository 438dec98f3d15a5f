/*
 * Fills one row per used general coupon with its name, a value or discount label ending in 通用券,
 * the validity range from use_start_date to use_end_date, and its icon in iv_direct_avatar.
 */
package com.bravirel.doloqo.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bravirel.doloqo.R
import com.bravirel.doloqo.bean.MyBonusesBean
import com.bravirel.doloqo.utils.ImageLoader

class UsedCouponAdapter : BaseQuickAdapter<MyBonusesBean.BonusesEntity,BaseViewHolder>{
    constructor(layoutResId: Int, data: List<MyBonusesBean.BonusesEntity>?) : super(layoutResId, data)

    override fun convert(helper: BaseViewHolder?, item: MyBonusesBean.BonusesEntity?) {
        helper?.setText(R.id.tv_coupon_desc, item?.name)

        // With is_discount equal to 1, money is scaled by ten for the 折 label, so 0.8 shows as
        // 8.0; any other value treats money as a ￥ amount followed by 元.
        if (item?.is_discount == 1) {
            helper?.setText(R.id.tv_coupon_name, "" + (item.money * 10) + "折通用券")
        } else {
            helper?.setText(R.id.tv_coupon_name, "￥" + item?.money + "元通用券")
        }
        helper?.setText(R.id.tv_valid_time, "有效日期：" + item?.use_start_date + "-" + item?.use_end_date)

        val imageView = helper?.getView<ImageView>(R.id.iv_direct_avatar)
        ImageLoader.load(mContext, item?.icon!!, imageView!!, R.color.default_bg_color, R.color.default_bg_color)

    }

}
