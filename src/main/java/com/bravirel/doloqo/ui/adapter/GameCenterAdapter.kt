/*
 * Supplies fragments and optional tab titles to a pager through FragmentPagerAdapter. The
 * three-argument constructor passes its list to setFragments, which removes the previously held
 * fragments, runs that transaction at once, then swaps in the new list and notifies the pager. The
 * two-argument constructor only stores the list, so the titles stay null and every page title is
 * empty.
 */
package com.bravirel.doloqo.ui.adapter

import android.annotation.SuppressLint
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import java.util.ArrayList

/**
 * @描述 tabLayout的适配器
 */
class GameCenterAdapter : FragmentPagerAdapter {
    private var mTitles: List<String>? = null
    private var fragmentList: List<Fragment>? = ArrayList()

    constructor(fm: FragmentManager, fragmentList: List<Fragment>, mTitles: List<String>) : super(fm) {
        this.mTitles = mTitles
        setFragments(fm, fragmentList, mTitles)
    }

    constructor(fm: FragmentManager, fragmentList: List<Fragment>) : super(fm) {
        this.fragmentList = fragmentList
    }

    @SuppressLint("CommitTransaction")
    private fun setFragments(fm: FragmentManager, fragments: List<Fragment>, mTitles: List<String>) {
        this.mTitles = mTitles
        // During construction this is still the empty initial ArrayList, so the removal loop has
        // nothing to remove.
        if (this.fragmentList != null) {
            val ft = fm.beginTransaction()
            for (f in this.fragmentList!!) {
                ft.remove(f)
            }
            ft.commitAllowingStateLoss()
            // Running the removals immediately means they take effect before the new list is
            // published.
            fm.executePendingTransactions()
        }
        this.fragmentList = fragments
        this.notifyDataSetChanged()
    }

    override fun getPageTitle(position: Int): CharSequence {
        var strings: CharSequence = ""
        if (mTitles != null) {
            // Titles are indexed by page position, so they need at least getCount() entries.
            strings = mTitles!![position]
        }
        return strings
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList!![position]
    }

    override fun getCount(): Int {
        return fragmentList!!.size
    }
}
