/*
 * Shows the feedback screen. It sets the layout, colours the navigation bar and pads the title bar
 * below the status bar through the base class's mImmersionBar, then closes when the back icon is
 * tapped.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import kotlinx.android.synthetic.main.activity_feedback.*

/**
 *  意见反馈界面
 */

class FeedBackActivity : BaseActivity(), View.OnClickListener {

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
        }
    }

    companion object {
        fun openActivity(context: Context) {
            val intent = Intent(context, FeedBackActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        // If mImmersionBar is null, the bar styling is simply skipped.
        mImmersionBar?.navigationBarColor(R.color.colorPrimary)?.titleBar(feedbackTitleBar)
        iv_back.setOnClickListener(this)
    }
}
