/*
 * Shows two ConsumeFragment pages in a ViewPager with a tab strip. The pages are created with the
 * arguments "no" and "yes", and their titles are added to a separate list in the same order. The
 * adapter pairs each page with its title by position, and the back button closes the screen.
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
import com.bravirel.doloqo.ui.fragment.ConsumeFragment

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_consume.*

class ConsumeCenterActivity : BaseActivity(), View.OnClickListener {


    companion object {
        fun openActivity(context: Context) {
            var intent = Intent(context, ConsumeCenterActivity::class.java);
            context.startActivity(intent);
        }
    }

    var orderCenterAdapter: OrderCenterAdapter? = null
    private val mFragmentList = ArrayList<Fragment>()
    private val mFragmentTitleList = ArrayList<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consume)
        mImmersionBar?.titleBar(consumeTitleBar)

        // The fragment list and the title list must stay the same length and order, because the
        // adapter takes both lists and a page is matched to its title by position.
        mFragmentList.add(ConsumeFragment.getInstance("no"))
        mFragmentList.add(ConsumeFragment.getInstance("yes"))
        mFragmentTitleList.add("乐趣白条")
        mFragmentTitleList.add("其他")

        orderCenterAdapter = OrderCenterAdapter(supportFragmentManager, mFragmentList, mFragmentTitleList)
        // A limit of 4 is more than the two pages, so both fragments stay loaded while the user
        // swipes between them.
        consumeViewPager.offscreenPageLimit = 4
        consumeViewPager.adapter = orderCenterAdapter
        // This is called after the adapter is set, so the tab layout builds one tab for each
        // adapter page.
        mTabLayout.setupWithViewPager(consumeViewPager)

        iv_consume_back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_consume_back -> {
                finish()
            }
        }
    }

}
