/*
 * Confirms a finished repayment, and both the back icon and the go-back button only finish the
 * screen.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import kotlinx.android.synthetic.main.activity_giveback_result.*

/**
 *
 * Give Back Result Activity
 *
 */
class GiveBackResultActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_giveback_result)
        mImmersionBar?.navigationBarColor(R.color.colorPrimary)?.titleBar(resultTitleBar)
        iv_back.setOnClickListener(this)
        btn_go_back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.btn_go_back ->{
                finish()
            }
        }
    }

    // Started from GiveBackDetailActivity after a status of 1, which then finishes itself, so
    // closing here does not return to the bill.
    companion object {
        fun openActivity(context: Context) {
            val intent = Intent(context, GiveBackResultActivity::class.java)
            context.startActivity(intent)
        }
    }


}
