package com.bravirel.doloqo.ui.fragment

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bravirel.doloqo.R
import com.bravirel.doloqo.bean.MyBonusesBean
import com.bravirel.doloqo.ui.activity.DirectCouponPastActivity
import com.bravirel.doloqo.ui.activity.DirectCouponUsedActivity
import com.bravirel.doloqo.ui.adapter.DirectCouponAdapter

/**
 * 定向券: the usable coupons of the kind given to getInstance, shown with the directed coupons' rows,
 * with entries to their used and expired lists.
 */
class DirectCouponFragment : CouponFragment() {

    override val mAdapter: BaseQuickAdapter<MyBonusesBean.BonusesEntity, BaseViewHolder> by lazy {
        DirectCouponAdapter(R.layout.item_direct_coupon, itemList)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_used -> DirectCouponUsedActivity.openActivity(activity!!)
            R.id.tv_past -> DirectCouponPastActivity.openActivity(activity!!)
        }
    }

    companion object {
        fun getInstance(kindId: String): DirectCouponFragment = withKind(DirectCouponFragment(), kindId)
    }
}
