/*
 * Lists games with icon, name, subtitle and player count, plus a pill-shaped type tag whose border
 * and text take the game's type colour. Each row's button opens that game's detail screen through
 * readyGoGameDetail.
 */
package com.bravirel.doloqo.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bravirel.doloqo.R
import com.bravirel.doloqo.bean.AllGameBean
import com.bravirel.doloqo.ui.activity.GameDetailActivity
import com.bravirel.doloqo.utils.ImageLoader

class GameAdapter(layoutResId: Int, data: MutableList<AllGameBean.AllGamesEntity.DataEntity>?) : BaseQuickAdapter<AllGameBean.AllGamesEntity.DataEntity, BaseViewHolder>(layoutResId, data) {
    @SuppressLint("WrongConstant")
    override fun convert(helper: BaseViewHolder?, item: AllGameBean.AllGamesEntity.DataEntity?) {
        val icon = item?.icon
        val view = helper?.getView<ImageView>(R.id.iv_bg)
        // icon and view are forced non-null, so a game without an icon throws during binding.
        ImageLoader.load(mContext, icon!!, view!!, R.color.default_bg_color, R.color.default_bg_color)
        helper?.setText(R.id.tv_game_name, item?.name)
        helper?.setText(R.id.tv_game_desc, item?.subhead)
        helper?.setText(R.id.tv_game_users, "${item?.player_number}人在玩")

        // A new drawable is built on every bind because its stroke colour depends on the item. A
        // 90f radius rounds the ends into a pill for any tag up to 180 px tall.
        val gd = GradientDrawable()//创建drawable
        gd.setColor(Color.parseColor("#ffffff"))
        gd.setCornerRadius(90f)
        // game_type_color must be a string Color.parseColor accepts, such as #RRGGBB; otherwise it
        // throws IllegalArgumentException.
        gd.setStroke(2, Color.parseColor(item!!.game_type_color))
        gd.setGradientType(GradientDrawable.RECTANGLE)
        helper?.getView<TextView>(R.id.tv_game_sign)?.setBackgroundDrawable(gd)
        helper?.getView<TextView>(R.id.tv_game_sign)?.setText(item.game_type_name)
        helper?.getView<TextView>(R.id.tv_game_sign)?.setTextColor(Color.parseColor(item.game_type_color))
        // The listener is set again on every bind, so a recycled button opens the current item's
        // game.
        helper?.getView<Button>(R.id.btn_goinfo)?.setOnClickListener { readyGoGameDetail(item.id.toString()) }
    }

    /**
     *跳转游戏详情
     */
    fun readyGoGameDetail(gameId: String?) {
        if (gameId.isNullOrEmpty()) {
            return
        }
        GameDetailActivity.openActivity(mContext, gameId!!)
    }
}
