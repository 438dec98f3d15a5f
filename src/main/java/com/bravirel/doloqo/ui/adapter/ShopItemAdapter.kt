/*
 * Binds each goods entry to a row with its icon, name, current and original price, and the number
 * of buyers followed by a 人购买 suffix.
 */
package com.bravirel.doloqo.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bravirel.doloqo.R
import com.bravirel.doloqo.bean.ShopListBean
import com.bravirel.doloqo.utils.ImageLoader
import com.bravirel.doloqo.utils.StringUtil

class ShopItemAdapter : BaseQuickAdapter<ShopListBean.AllGoodsEntity.DataEntity,BaseViewHolder>{
    constructor(layoutResId: Int, data: MutableList<ShopListBean.AllGoodsEntity.DataEntity>?) : super(layoutResId, data)
    override fun convert(helper: BaseViewHolder?, item: ShopListBean.AllGoodsEntity.DataEntity?) {
            val icon = item?.icon!!
            val imageView = helper?.getView<ImageView>(R.id.iv_pic_shop)
        ImageLoader.load(mContext, icon, imageView!!, R.color.default_bg_color, R.color.default_bg_color)
            helper?.setText(R.id.tv_shop_name, item?.name)
            // Multiplying by 1f forces floating division whatever the stored numeric type, so a
            // promote_price of 1999 gives 19.99 before formatting; tv_shop_last_price scales price
            // the same way.
            helper?.setText(R.id.tv_shop_price, "￥" + StringUtil.formatNumber(1f*item?.promote_price!!/100))
            helper?.setText(R.id.tv_shop_last_price, "￥" + StringUtil.formatNumber(1f*item?.price!!/100))
            helper?.setText(R.id.tv_game_users, "" + item?.buyer_number!! + "人购买")

        }

}
