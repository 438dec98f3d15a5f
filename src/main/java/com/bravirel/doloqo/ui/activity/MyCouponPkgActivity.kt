/*
 * Coupon wallet screen with two tabs, CouponFragment and DirectCouponFragment, paged by a
 * ViewPager and labeled by a TabLayout. It opens either through openActivity or through the router
 * path "myCoupon". The optional "showPos" string extra chooses the tab shown first. When this
 * screen is the root of its task, going back starts MainActivity.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.github.mzule.activityrouter.annotation.Router
import com.bravirel.doloqo.MainActivity
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.ui.adapter.GameCenterAdapter
import com.bravirel.doloqo.ui.fragment.CouponFragment
import com.bravirel.doloqo.ui.fragment.DirectCouponFragment
import com.bravirel.doloqo.utils.PackageUtil
import com.bravirel.doloqo.utils.UMengUtils
import kotlinx.android.synthetic.main.activity_coupon_pkg.*

@Router("myCoupon")
class MyCouponPkgActivity : BaseActivity(), View.OnClickListener {

    // These two lists run in parallel: the fragment at each index takes its title from the string
    // at the same index, so both must be appended in the same order.
    private val mFragmentList = java.util.ArrayList<Fragment>()
    private val mFragmentTitleList = java.util.ArrayList<String>()

    companion object {
        fun openActivity(context: Context) {
            val intent = Intent(context, MyCouponPkgActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_pkg)

        getMImmersionBar()?.navigationBarColor(R.color.colorPrimary)?.titleBar(cpnPkgTitleBar)

        mFragmentList.add(CouponFragment.getInstance("1"))
        mFragmentList.add(DirectCouponFragment.getInstance("2"))

        mFragmentTitleList.add("通用券")
        mFragmentTitleList.add("定向券")

        // Only the exact value "1" selects the second tab, and null, empty or any other value
        // leaves pos at 0. For example, "1" gives pos 1 and "2" gives pos 0.
        var showPos = intent.getStringExtra("showPos")
        var pos: Int = 0
        if (showPos != null && showPos.isNotEmpty()) {
            if (showPos.equals("1")) {
                pos = 1
            }
        }

        val gameCenterAdapter = GameCenterAdapter(supportFragmentManager, mFragmentList, mFragmentTitleList)
        // A limit of 4 is more than the two pages, so the pager keeps both fragments once they are
        // created.
        cpnPkgViewPager.offscreenPageLimit = 4
        cpnPkgViewPager.adapter = gameCenterAdapter
        mTabLayout.setupWithViewPager(cpnPkgViewPager)
        // The page is selected after the tabs are bound, so the TabLayout, which follows the
        // pager, marks the matching tab.
        cpnPkgViewPager.currentItem = pos

        iv_back.setOnClickListener(this)

        UMengUtils.event_mypkg_page_open()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> onBackPressed()
        }

    }

    override fun onBackPressed() {
        // When no activity lies below this one in its task, MainActivity is started first.
        // super.onBackPressed then finishes this screen, so the user lands on the main screen
        // instead of leaving the task.
        if (PackageUtil.isTaskRoot(this)) {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
        super.onBackPressed()
    }
}
