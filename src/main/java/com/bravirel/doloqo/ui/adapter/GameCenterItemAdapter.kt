/*
 * Binds each game entry to a row showing its icon, name, subtitle and player count. It also draws
 * a rounded, outlined type tag coloured from the entry's own colour string, and wires a button
 * that opens the game's detail screen. convert needs a non-null item, icon and iv_bg view, or the
 * !! throws. readyGoGameDetail opens the screen only for a non-empty id.
 */
package com.bravirel.doloqo.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bravirel.doloqo.R
import com.bravirel.doloqo.bean.GameTypeListBean
import com.bravirel.doloqo.ui.activity.GameDetailActivity
import com.bravirel.doloqo.utils.ImageLoader

class GameCenterItemAdapter(layoutResId: Int, data: List<GameTypeListBean.ThisTypeGamesEntity.DataEntity>?)
    : BaseQuickAdapter<GameTypeListBean.ThisTypeGamesEntity.DataEntity, BaseViewHolder>(layoutResId, data) {

    @SuppressLint("WrongConstant")
    override fun convert(helper: BaseViewHolder?, item: GameTypeListBean.ThisTypeGamesEntity.DataEntity?) {
        ImageLoader.load(mContext, item?.icon!!, helper?.getView<ImageView>(R.id.iv_bg)!!, R.color.default_bg_color, R.color.default_bg_color)

        helper?.setText(R.id.tv_game_name, item.name)
        helper?.setText(R.id.tv_game_desc, item.subhead)
        // The player count is followed by a fixed text suffix.
        helper?.setText(R.id.tv_game_users, "${item.player_number.toString()}人在玩")
        var gd = GradientDrawable()
        gd.setColor(Color.parseColor("#ffffff"))
        // GradientDrawable limits the radius to half the shorter side, so tags up to 180 px high
        // get fully round ends.
        gd.cornerRadius = 90f
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. The same
        // string also colours the tag text below, so one bad value breaks both.
        gd.setStroke(2, Color.parseColor(item.game_type_color))
        gd.gradientType = GradientDrawable.RECTANGLE
        helper?.getView<TextView>(R.id.tv_game_sign)?.setBackgroundDrawable(gd)

        helper?.getView<TextView>(R.id.tv_game_sign)?.text = item.game_type_name
        helper?.getView<TextView>(R.id.tv_game_sign)?.setTextColor(Color.parseColor(item.game_type_color))

        // The listener captures this row's item, so each button opens the game bound to its own
        // row.
        helper?.getView<Button>(R.id.btn_goinfo)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                readyGoGameDetail(item.id.toString())
            }
        })
    }

    /**
     * 封装的打开游戏详情页面方法
     */
    fun readyGoGameDetail(gameId: String?) {
        // A null or empty id is ignored and nothing opens.
        if (gameId != null && gameId.isNotEmpty()) {
            //打开详情页
            GameDetailActivity.openActivity(mContext, gameId)
        }
    }
}
