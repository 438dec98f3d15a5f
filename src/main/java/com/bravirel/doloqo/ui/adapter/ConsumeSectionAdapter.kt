/*
 * Renders a sectioned spending history. Header rows show a label and the section's total spend.
 * Item rows show the order's kind, icon, amount and time. Every amount is an integer divided by
 * 100 before StringUtil.formatNumber. readyGoGameDetail opens a game's detail screen for a given
 * id.
 */
package com.bravirel.doloqo.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bravirel.doloqo.R
import com.bravirel.doloqo.bean.ConsumeSectionBean
import com.bravirel.doloqo.ui.activity.GameDetailActivity
import com.bravirel.doloqo.utils.ImageLoader
import com.bravirel.doloqo.utils.StringUtil
import com.bravirel.doloqo.utils.TimeUtil

class ConsumeSectionAdapter(layoutResId: Int, sectionHeadResId: Int, data: MutableList<ConsumeSectionBean>?) :
        BaseSectionQuickAdapter<ConsumeSectionBean, BaseViewHolder>(layoutResId, sectionHeadResId, data) {

    override fun convertHead(helper: BaseViewHolder?, item: ConsumeSectionBean?) {
        helper?.setText(R.id.tv_header, item?.header)
        // totalConsume is divided by 100f, so 12345 is formatted from 123.45; a null item or total
        // throws.
        helper?.setText(R.id.tv_header_value, "支出：${StringUtil.formatNumber(item!!.totalConsume!! / 100f)}")
    }

    override fun convert(helper: BaseViewHolder?, item: ConsumeSectionBean?) {
        // The game and goods checks are independent; when an order has both, the goods branch runs
        // second and its label and icon win.
        if (item?.t?.order_game != null) {
            helper?.getView<TextView>(R.id.tv_game_sign)?.visibility = View.VISIBLE
            helper?.setText(R.id.tv_game_name, "游戏购物")
            val icon = item?.t?.order_game?.icon
            val view = helper?.getView<ImageView>(R.id.iv_bg)
            ImageLoader.load(mContext, icon, view!!, R.color.default_bg_color, R.color.default_bg_color)
        } else {
            helper?.getView<TextView>(R.id.tv_game_sign)?.visibility = View.GONE
        }

        if (item?.t?.order_goods != null) {
            helper?.getView<TextView>(R.id.tv_shop_sign)?.visibility = View.VISIBLE
            helper?.setText(R.id.tv_game_name, "乐趣商城购物")
            val icon = item?.t?.order_goods?.icon
            val view = helper?.getView<ImageView>(R.id.iv_bg)
            ImageLoader.load(mContext, icon, view!!, R.color.default_bg_color, R.color.default_bg_color)
        } else {
            helper?.getView<TextView>(R.id.tv_shop_sign)?.visibility = View.GONE
        }
        // The leading minus marks spending; order_amount gets the same divide-by-100 as the
        // header.
        helper?.setText(R.id.tv_consume_number, "-${StringUtil.formatNumber(item!!.t!!.order_amount!! / 100f)}")
        // updated_at is taken as seconds and scaled to milliseconds, so 1700 becomes 1700000
        // before formatting.
        helper?.setText(R.id.tv_consume_time, TimeUtil.formatOrderDate(item!!.t!!.updated_at!!.toLong() * 1000))
    }

    /**
     *跳转游戏详情
     */
    fun readyGoGameDetail(gameId: String?) {
        // Null or empty ids return before GameDetailActivity starts, so the !! below cannot throw.
        if (gameId.isNullOrEmpty()) {
            return
        }
        GameDetailActivity.openActivity(mContext, gameId!!)
    }
}
