package com.bravirel.doloqo.ui.fragment

import android.content.Intent
import android.view.View
import com.tt.lvruheng.eyepetizer.ui.fragment.BaseFragment
import com.bravirel.doloqo.MainActivity
import com.bravirel.doloqo.R
import kotlinx.android.synthetic.main.guide_fragment_four.*

/**
 * Last guide page: its button is the only way on from the guide, to the main screen.
 */
class GuideFourFragment : BaseFragment(), View.OnClickListener {

    override fun getLayoutResources(): Int = R.layout.guide_fragment_four

    override fun initView() {
        btn_experience.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_experience -> {
                startActivity(Intent(activity, MainActivity::class.java))
                // The guide is not kept under the main screen.
                activity?.finish()
            }
        }
    }
}
