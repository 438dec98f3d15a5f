/*
 * Feeds a fixed list of fragments to a ViewPager: position n shows fragmentList[n], and the page
 * count is the list size.
 */
package com.bravirel.doloqo.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Pages of the guide, in list order.
 */
class GuideFragmentPagerAdapter(fm: FragmentManager, private val fragmentList: List<Fragment>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragmentList[position]

    override fun getCount(): Int = fragmentList.size
}
