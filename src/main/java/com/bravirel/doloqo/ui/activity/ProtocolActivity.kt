/*
 * Displays a block of text, and optionally a title, received through intent extras, with a back
 * button that closes the screen. The two openActivity overloads write the content and title extras
 * that onCreate reads. When either value is null or empty, the text already set in the layout
 * stays in place.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import kotlinx.android.synthetic.main.activity_protocol.*

class ProtocolActivity : BaseActivity(), View.OnClickListener {

    private var title: String? = ""
    private var content: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_protocol)
        mImmersionBar?.navigationBarColor(R.color.colorPrimary)?.titleBar(protocolTitleBar)
        content = intent?.getStringExtra("content")
        title = intent?.getStringExtra("title")
        // Only non-empty values replace the view text, so the single-argument openActivity keeps
        // the layout's own title.
        if (!content.isNullOrEmpty()) {
            tv_ProtocolContent.text = content
        }
        if (!title.isNullOrEmpty()) {
            toolbar_title.text = title
        }
        iv_back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
        }
    }

    companion object {
        /**
         * Puts no title extra, so title reads back as null in onCreate.
         */
        fun openActivity(context: Context, content: String) {
            val intent = Intent(context, ProtocolActivity::class.java)
            val bundle = Bundle()
            bundle.putString("content", content)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        fun openActivity(context: Context, content: String, title: String) {
            val intent = Intent(context, ProtocolActivity::class.java)
            val bundle = Bundle()
            bundle.putString("content", content)
            bundle.putString("title", title)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
