/*
 * Supplies gift entities to a quick-adapter list; convert sets no views, so each row keeps its
 * layout as inflated.
 */
package com.bravirel.doloqo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bravirel.doloqo.bean.MyGiftBean

class MyGiftAdapter(layoutResId: Int, data: List<MyGiftBean.MyGiftsEntity>?)
    : BaseQuickAdapter<MyGiftBean.MyGiftsEntity, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: MyGiftBean.MyGiftsEntity?) {
    }
}
