/*
 * Binds each liked-game entry to a row by loading its icon and setting its name. A null item, icon
 * or image view throws at the !!.
 */
package com.bravirel.doloqo.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bravirel.doloqo.R
import com.bravirel.doloqo.bean.GameDetailBean
import com.bravirel.doloqo.utils.ImageLoader

/**
 * 游戏详情中"通过该游戏还喜欢"的适配器
 */
class GameDetailLikeAdapter(layoutResId: Int, data: List<GameDetailBean.GameDetailEntity.LikesEntity>?)
    : BaseQuickAdapter<GameDetailBean.GameDetailEntity.LikesEntity, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: GameDetailBean.GameDetailEntity.LikesEntity?) {

        // The launcher background drawable is passed for both drawable arguments of the loader.
        ImageLoader.load(mContext, item?.icon!!, helper?.getView<ImageView>(R.id.iv_gamedetail_like)!!, R.drawable.ic_launcher_background, R.drawable.ic_launcher_background)

        helper?.setText(R.id.tv_like_name, item?.name)
    }
}
