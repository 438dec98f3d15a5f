/*
 * Shows a list of image strings, one per row, by loading each into the row's image view. A null
 * string or a missing view throws at the !! in convert.
 */
package com.bravirel.doloqo.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bravirel.doloqo.R
import com.bravirel.doloqo.utils.ImageLoader

class GameDetailPicAdapter(layoutResId: Int, data: List<String>?)
    : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        ImageLoader.load(mContext, item!!, helper?.getView<ImageView>(R.id.iv_gamedetail_pic)!!, R.color.default_bg_color, R.color.default_bg_color)
    }

}
