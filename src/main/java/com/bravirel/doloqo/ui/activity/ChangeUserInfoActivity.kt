package com.bravirel.doloqo.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import kotlinx.android.synthetic.main.activity_change_userinfo.*

/**
 * Edits one text field of the user info. Started for a result by UserInfoActivity with the
 * title, the field type and the current value; 保存 returns the type and the edited text.
 */
class ChangeUserInfoActivity : BaseActivity(), View.OnClickListener {

    private var type: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_userinfo)
        mImmersionBar?.navigationBarColor(R.color.colorPrimary)?.titleBar(changeTitleBar)

        toolbar_title.text = intent.getStringExtra(UserInfoActivity.KEY_TITLE)
        type = intent.getIntExtra(UserInfoActivity.KEY_TYPE, 0)
        et_value.setText(intent.getStringExtra(UserInfoActivity.KEY_VALUE))
        et_value.setSelection(et_value.text.length)

        iv_back.setOnClickListener(this)
        btn_save.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
            R.id.btn_save -> {
                val data = Intent()
                data.putExtra(UserInfoActivity.KEY_TYPE, type)
                data.putExtra(UserInfoActivity.KEY_VALUE_RESPONSE, et_value.text.toString())
                setResult(RESULT_OK, data)
                finish()
            }
        }
    }
}
