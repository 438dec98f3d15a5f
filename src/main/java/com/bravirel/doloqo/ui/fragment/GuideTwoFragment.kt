package com.bravirel.doloqo.ui.fragment

import com.tt.lvruheng.eyepetizer.ui.fragment.BaseFragment
import com.bravirel.doloqo.R

/**
 * Second guide page: a full-screen page with its title and nothing to tap.
 */
class GuideTwoFragment : BaseFragment() {

    override fun getLayoutResources(): Int = R.layout.guide_fragment_two

    override fun initView() {
    }
}
