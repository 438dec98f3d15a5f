/*
 * Binds each message entity to a list row, showing its title, its content and a described creation
 * time; created_at is multiplied by 1000 to turn seconds into milliseconds, and a null value
 * throws.
 */
package com.bravirel.doloqo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bravirel.doloqo.R
import com.bravirel.doloqo.bean.MessageBean
import com.bravirel.doloqo.utils.TimeUtil

class MsgAdapter(layoutResId: Int, data: List<MessageBean.MessagesEntity>?)
    : BaseQuickAdapter<MessageBean.MessagesEntity, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: MessageBean.MessagesEntity?) {
        helper?.setText(R.id.tv_msg_title, item?.title)
        helper?.setText(R.id.tv_msg_desc, item?.content)
        helper?.setText(R.id.tv_msg_date, TimeUtil.formatDateDes(item?.created_at!!.toLong() * 1000))
    }
}
