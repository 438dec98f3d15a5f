/*
 * Binds each gift entry to a row with its name, validity range, gift code and icon.
 */
package com.bravirel.doloqo.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bravirel.doloqo.R
import com.bravirel.doloqo.bean.MyGiftBean
import com.bravirel.doloqo.utils.ImageLoader

class GiftAdapter(layoutResId: Int, data: List<MyGiftBean.MyGiftsEntity>?)
    : BaseQuickAdapter<MyGiftBean.MyGiftsEntity, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: MyGiftBean.MyGiftsEntity?) {
        helper?.setText(R.id.tv_gift_name, item?.name)
        // The start and end dates are joined with a hyphen exactly as given. A null field shows as
        // the text "null".
        helper?.setText(R.id.tv_gift_valid_time, "有效日期：${item?.use_start_date}-${item?.use_end_date}")
        helper?.setText(R.id.tv_gift_code, "礼包码：${item?.sn}")

        // The texts are set before this line, so they are already filled if the !! on a null item
        // or icon throws here.
        ImageLoader.load(mContext, item?.icon!!, helper?.getView<ImageView>(R.id.iv_gift_avatar)!!, R.color.default_bg_color, R.color.default_bg_color)
    }
}
