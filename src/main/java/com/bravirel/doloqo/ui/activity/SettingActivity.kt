/*
 * Settings screen that routes taps on its controls to feedback, about, logout, cache clearing and
 * a message switch. onCreate registers this activity as the click listener for each control. It
 * then restores the switch from the KEY_MSG_SWITCH preference, which reads as true when nothing
 * has been saved yet. Each tap on the switch flips its selected state and writes the new value
 * back under the same key, so the stored flag and the view stay in step.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bravirel.doloqo.DLQApplication
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.utils.SharedPreferencesHelper
import com.bravirel.doloqo.utils.showToast
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.tv_feedback -> {
                FeedBackActivity.openActivity(this)
            }
            R.id.tv_about -> {
                AboutActivity.openActivity(this)
            }
            R.id.btn_logout -> {
                // Logout clears the cached user and empties the access token, but this screen
                // stays open.
                DLQApplication.clearUserCache()
                Constant.accessToken = ""
                showToast(this, "退出成功")

            }
            R.id.iv_back -> {
                finish()
            }
            R.id.rly_clear -> {
                // The displayed cache size is set to a fixed text.
                tv_huancun.text = "OKB"
                showToast(this, "清除成功")
            }
            R.id.btn_switch -> {
                btn_switch.isSelected = !btn_switch.isSelected
                SharedPreferencesHelper.setBoolean(this, "KEY_MSG_SWITCH", btn_switch.isSelected)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        mImmersionBar?.navigationBarColor(R.color.colorPrimary)?.titleBar(settingTitleBar)
        tv_feedback.setOnClickListener(this)
        tv_about.setOnClickListener(this)
        btn_logout.setOnClickListener(this)
        rly_clear.setOnClickListener(this)
        btn_switch.setOnClickListener(this)
        iv_back.setOnClickListener(this)

        if (SharedPreferencesHelper.getBoolean(this, "KEY_MSG_SWITCH", true)) {
            btn_switch.isSelected = true
        } else
            btn_switch.isSelected = false
    }

    companion object {
        fun openActivity(context: Context) {
            var intent = Intent(context, SettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
