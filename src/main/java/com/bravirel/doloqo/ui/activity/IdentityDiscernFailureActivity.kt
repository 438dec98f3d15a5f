/*
 * Shows the face-scan failure screen, whose only action is the back icon finishing it.
 * openActivity starts it with no extras, so it needs no input and keeps no state.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import kotlinx.android.synthetic.main.activity_identity_failure.*

/**
 * 刷脸失败
 */
class IdentityDiscernFailureActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_identity_failure)
        mImmersionBar?.navigationBarColor(R.color.colorPrimary)?.titleBar(aboutTitleBar)
        iv_back.setOnClickListener(this)
    }

    // Only iv_back is registered, so other views never reach this handler.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
        }
    }

    companion object {
        fun openActivity(context: Context) {
            val intent = Intent(context, IdentityDiscernFailureActivity::class.java)
            context.startActivity(intent)
        }
    }

}
