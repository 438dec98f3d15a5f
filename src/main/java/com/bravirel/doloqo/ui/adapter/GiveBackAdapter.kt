/*
 * Binds each repayment entry to a row showing a total, a date and a description. The description
 * mentions fees only when there are any. All amounts are divided by 100 before formatting.
 */
package com.bravirel.doloqo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bravirel.doloqo.R
import com.bravirel.doloqo.bean.GiveBackBean
import com.bravirel.doloqo.utils.StringUtil
import com.bravirel.doloqo.utils.TimeUtil

class GiveBackAdapter(layoutResId: Int, data: List<GiveBackBean.RepaymentsEntity>?)
    : BaseQuickAdapter<GiveBackBean.RepaymentsEntity, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: GiveBackBean.RepaymentsEntity?) {

        helper?.setText(R.id.tv_giceback_number,
                "￥${StringUtil.formatNumber((item?.amount!! + item?.manage_amount!! + item?.overdue_amount!!) / 100f)}")
        // updated_at is multiplied by 1000, treating it as seconds and passing milliseconds.
        helper?.setText(R.id.tv_giceback_date, TimeUtil.formatGiveBackDate(item?.updated_at!! * 1000L))
        // The sum of both fees chooses the branch. A sum of 0 shows only the spend, while 300 +
        // 200 = 500 adds a fee part built from 500 / 100.
        if (item?.manage_amount!! + item?.overdue_amount!! > 0) {
            helper?.setText(R.id.tv_giceback_name,
                    "乐趣白条${StringUtil.formatNumber(item?.amount!! / 100f)}消费" +
                            "    逾期管理费${StringUtil.formatNumber((item?.manage_amount!! + item?.overdue_amount!!) / 100f)}元")
        } else {
            helper?.setText(R.id.tv_giceback_name, "乐趣白条${StringUtil.formatNumber(item?.amount!! / 100f)}消费 ")
        }
    }

}
