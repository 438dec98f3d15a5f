/*
 * Binds repayment sections to a sectioned list. convertHead writes the header text. convert fills
 * an item row from its t record with the total due, the deadline and a description, which adds an
 * overdue mark and fee whenever any management or overdue charge is present. All amounts are
 * divided by 100 before formatting.
 */
package com.bravirel.doloqo.ui.adapter

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bravirel.doloqo.R
import com.bravirel.doloqo.bean.GiveBackSectionBean
import com.bravirel.doloqo.ui.activity.GameDetailActivity
import com.bravirel.doloqo.utils.StringUtil
import com.bravirel.doloqo.utils.TimeUtil

class GiveBackSectionAdapter(layoutResId: Int, sectionHeadResId: Int, data: List<GiveBackSectionBean>?)
    : BaseSectionQuickAdapter<GiveBackSectionBean, BaseViewHolder>(layoutResId, sectionHeadResId, data) {

    override fun convertHead(helper: BaseViewHolder?, item: GiveBackSectionBean?) {
        helper?.setText(R.id.tv_header, item?.header)
    }

    override fun convert(helper: BaseViewHolder?, item: GiveBackSectionBean?) {
        // The total is amount plus both fees over 100, e.g. 12000 + 300 + 200 gives 125.0 before
        // formatting; a null in any of these fields throws.
        helper?.setText(R.id.tv_giceback_number, "\uffe5${StringUtil.formatNumber((item?.t?.amount!! + item?.t?.manage_amount!! + item?.t?.overdue_amount!!) / 100f)}")
        if (item?.t?.manage_amount!! + item?.t?.overdue_amount!! > 0) {
            // Treats the deadline as seconds, steps back one second and scales to milliseconds,
            // e.g. 1700000000 becomes 1699999999000.
            helper?.setText(R.id.tv_giceback_date, "${TimeUtil.formatGiveBackDate((item?.t?.huankuanjiezhi!! - 1) * 1000L)}  (已逾期)")
            helper?.setText(R.id.tv_giceback_name, "乐趣白条${StringUtil.formatNumber(item?.t?.amount!! / 100f)}消费    逾期管理费${StringUtil.formatNumber((item?.t?.manage_amount!! + item?.t?.overdue_amount!!) / 100f)}元")
        } else {
            helper?.setText(R.id.tv_giceback_date, TimeUtil.formatGiveBackDate((item?.t?.huankuanjiezhi!! - 1) * 1000L))
            helper?.setText(R.id.tv_giceback_name, "乐趣白条${StringUtil.formatNumber(item?.t?.amount!! / 100f)}消费 ")
        }

    }

    fun readyGoGameDetail(gameId: String?) {
        if (!gameId.isNullOrEmpty()) {
            GameDetailActivity.openActivity(mContext, gameId)
        }
    }
}
