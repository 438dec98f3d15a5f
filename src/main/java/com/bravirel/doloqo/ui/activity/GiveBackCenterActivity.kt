/*
 * Repayment center with two tabbed pages, one for bills to repay and one for repayment records,
 * hosted in a ViewPager. onCreate builds a fragment list and a title list that are matched by
 * index, hands both to an OrderCenterAdapter and links the TabLayout to the pager. The back icon
 * closes the screen, and the question icon opens ProtocolActivity with a fixed text on billing
 * periods and overdue fees.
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
import com.bravirel.doloqo.ui.fragment.GiveBackAlreadyFragment
import com.bravirel.doloqo.ui.fragment.GiveBackFragment

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_giveback.*

class GiveBackCenterActivity:BaseActivity(), View.OnClickListener {

    var orderCenterAdapter: OrderCenterAdapter? = null


    // Position i here pairs with title i in mFragmentTitleList, so both lists must be filled in
    // the same order.
    private val mFragmentList = ArrayList<Fragment>()
    private val mFragmentTitleList = ArrayList<String>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_giveback)

        mImmersionBar?.titleBar(giveBackTitleBar)

        mFragmentList.add(GiveBackFragment.getInstance(0))
        mFragmentList.add(GiveBackAlreadyFragment.getInstance(1))

        mFragmentTitleList.add("还款账单")
        mFragmentTitleList.add("还款记录")

        orderCenterAdapter = OrderCenterAdapter(supportFragmentManager, mFragmentList, mFragmentTitleList)

        // Set above the two-page count, so both fragments stay in memory while the user switches
        // tabs.
        giveBackViewPager.offscreenPageLimit = 4
        giveBackViewPager.adapter = orderCenterAdapter

        // Called after the adapter is set, so the tabs are built from it straight away.
        mTabLayout.setupWithViewPager(giveBackViewPager)

        iv_giveBack_back.setOnClickListener(this)
        iv_question.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_giveBack_back -> {
                finish()
            }
            R.id.iv_question -> {
                // Passes the explanation text on bill dates, due dates and overdue fees, followed
                // by the page title.
                ProtocolActivity.openActivity(this@GiveBackCenterActivity,"乐趣白条账期及逾期说明\n\u00a0" +
                        "\n" +
                        "乐趣白条每个自然月出两期账单：\n" +
                        "第一期：每个自然月1日-15日的消费，当月15日为账单日，当月最后一日为最晚还款日，次月1日开始计算逾期；\n" +
                        "第二期：每个自然月16日-月底的消费，当月最后一日为账单日，次月15日为最晚还款日，次月16日开始计算逾期。\n" +
                        "\u00a0\n" +
                        "逾期费用计算方式：\n" +
                        "本期账单金额*（5%逾期管理费+1.5%*逾期天数）\n" +
                        "例：用户白条消费500元，逾期3天，逾期费用为500*（5%+1.5%*3）=47.5元。\n" +
                        "\u00a0\n" +
                        "注：逾期管理费不足20元的按照20元收取。","乐趣白条账期及逾期说明")
            }
            else -> {
            }
        }
    }

    companion object {
        fun openActivity(context: Context) {
            val intent = Intent(context, GiveBackCenterActivity::class.java)
            context.startActivity(intent)
        }

    }
}
