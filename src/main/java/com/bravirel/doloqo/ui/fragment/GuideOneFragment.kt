package com.bravirel.doloqo.ui.fragment

import com.tt.lvruheng.eyepetizer.ui.fragment.BaseFragment
import com.bravirel.doloqo.R

/**
 * First guide page: a full-screen page with its title and nothing to tap.
 */
class GuideOneFragment : BaseFragment() {

    override fun getLayoutResources(): Int = R.layout.guide_fragment_one

    override fun initView() {
    }
}
