/*
 * Supplies order beans to a quick-adapter list; convert binds no views, so each row shows its
 * inflated layout unchanged.
 */
package com.bravirel.doloqo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bravirel.doloqo.bean.MyOrderBean

class OrderAdapter(layoutResId: Int, data: List<MyOrderBean>?)
    : BaseQuickAdapter<MyOrderBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: MyOrderBean?) {
    }
}
