/*
 * Shows the app name and the version name installed on the device, read from PackageManager when
 * the screen is created. The back arrow closes the screen.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import kotlinx.android.synthetic.main.activity_about.*

/**
 * 关于我们: the app's name and installed version.
 */
class AboutActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        mImmersionBar?.navigationBarColor(R.color.colorPrimary)?.titleBar(aboutTitleBar)
        iv_back.setOnClickListener(this)

        tv_app_name.text = getString(R.string.app_name)
        tv_version.text = "版本号：${getVersionName()}"
    }

    // Asks PackageManager for this package's info. If versionName is null or the lookup throws,
    // the result is an empty string, and the label then reads just 版本号：.
    private fun getVersionName(): String {
        return try {
            packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
        }
    }

    companion object {
        /**
         * Starts the screen with a plain Intent, since it needs no extras.
         */
        fun openActivity(context: Context) {
            val intent = Intent(context, AboutActivity::class.java)
            context.startActivity(intent)
        }
    }
}
