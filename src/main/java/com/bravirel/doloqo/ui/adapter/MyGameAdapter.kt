/*
 * Binds a user's games to list rows: icon, name, subtitle, player count and a pill-shaped type tag
 * outlined and tinted with the game's type color. Each row also has a button that opens the game
 * detail and a check box whose state is mirrored into the item. The check box is shown only while
 * the item is checkable.
 */
package com.bravirel.doloqo.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bravirel.doloqo.R
import com.bravirel.doloqo.bean.MyGameBean
import com.bravirel.doloqo.ui.activity.GameDetailActivity
import com.bravirel.doloqo.utils.ImageLoader

class MyGameAdapter(layoutResId: Int, data: List<MyGameBean.MyGamesEntity.DataEntity>?) : BaseQuickAdapter<MyGameBean.MyGamesEntity.DataEntity, BaseViewHolder>(layoutResId, data) {

    @SuppressLint("WrongConstant")
    override fun convert(helper: BaseViewHolder?, item: MyGameBean.MyGamesEntity.DataEntity?) {
        ImageLoader.load(mContext, item?.icon!!, helper?.getView(R.id.iv_bg)!!, R.color.default_bg_color, R.color.default_bg_color)
        helper?.setText(R.id.tv_game_name, item?.name)
        helper?.setText(R.id.tv_game_desc, item?.subhead)
        helper?.setText(R.id.tv_game_users, "${item.player_number}人在玩")
        var gd = GradientDrawable();//创建drawable
        gd.setColor(Color.parseColor("#ffffff"));
        gd.setCornerRadius(90f);
        // Color.parseColor throws IllegalArgumentException when game_type_color is not a valid
        // color string.
        gd.setStroke(2, Color.parseColor(item.game_type_color));
        //设置成渐变
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        helper?.getView<TextView>(R.id.tv_game_sign)?.setBackgroundDrawable(gd)
        helper?.getView<TextView>(R.id.tv_game_sign)?.setText(item.game_type_name)
        helper?.getView<TextView>(R.id.tv_game_sign)?.setTextColor(Color.parseColor(item.game_type_color))
        helper?.getView<Button>(R.id.btn_goinfo)?.setOnClickListener {
            readyGoGameDetail(item.game_id.toString())
        }
        // The listener is replaced before isChecked is set, so a recycled row's old listener
        // cannot write this state into the item it was previously bound to.
        helper?.getView<CheckBox>(R.id.cb_game)?.setOnCheckedChangeListener { _, isChecked ->
            item.isChecked = isChecked
        }
        // Setting the state fires the new listener, which writes the same value back; a null
        // isChecked throws.
        helper?.getView<CheckBox>(R.id.cb_game)?.isChecked = item.isChecked!!
        if (item.isCheckable) {
            helper?.getView<CheckBox>(R.id.cb_game)?.visibility = View.VISIBLE
        } else {
            helper?.getView<CheckBox>(R.id.cb_game)?.visibility = View.GONE

        }
    }

    /**
     * Opens the detail screen only for a non-null, non-empty id.
     */
    fun readyGoGameDetail(gameId: String?) {
        if (!gameId.isNullOrEmpty()) {
            GameDetailActivity.openActivity(mContext, gameId)

        }
    }
}
