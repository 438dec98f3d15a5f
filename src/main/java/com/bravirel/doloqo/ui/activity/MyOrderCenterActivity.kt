/*
 * Hosts three OrderCenterFragment pages in a ViewPager linked to a TabLayout, with a back button
 * that finishes the activity. Fragments and titles are kept in two parallel lists that are passed
 * together to OrderCenterAdapter, so their order must match.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.ui.adapter.OrderCenterAdapter
import com.bravirel.doloqo.ui.fragment.OrderCenterFragment
import kotlinx.android.synthetic.main.activity_myorder_center.*

/**
 * 我的订单中心
 */
class MyOrderCenterActivity : BaseActivity(), View.OnClickListener {

    companion object {
        fun openActivity(context: Context) {
            val intent = Intent(context, MyOrderCenterActivity::class.java)
            context.startActivity(intent)
        }
    }

    private val mFragmentList = arrayListOf<Fragment>()
    private val mFragmentTitleList = arrayListOf<String>()
    var orderCenterAdapter: OrderCenterAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myorder_center)
        mImmersionBar?.titleBar(myOrderTitleBar)
        // Each page gets its own string key. Position i in mFragmentList is labelled by position i
        // in mFragmentTitleList, so index 0 pairs "all" with 全部.
        mFragmentList.add(OrderCenterFragment.getInstance("all"))
        mFragmentList.add(OrderCenterFragment.getInstance("unpay"))
        mFragmentList.add(OrderCenterFragment.getInstance("unreceive"))
        mFragmentTitleList.add("全部")
        mFragmentTitleList.add("未付款")
        mFragmentTitleList.add("已完成")
        orderCenterAdapter = OrderCenterAdapter(supportFragmentManager, mFragmentList, mFragmentTitleList)
        // A limit of at least 2 on three pages keeps every fragment alive while swiping.
        orderViewPager.offscreenPageLimit = 4
        orderViewPager.adapter = orderCenterAdapter
        // setupWithViewPager builds the tabs from the adapter's page titles, so it has to run
        // after the adapter is set.
        mTabLayout.setupWithViewPager(orderViewPager)
        iv_myOrder_back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_myOrder_back -> {
                this.finish()
            }
            else -> {
            }
        }
    }

}
