/*
 * DialogPlus click handler for the QR code dialog: a click on the close icon dismisses the dialog,
 * and clicks on any other view are ignored.
 */
package com.bravirel.doloqo.ui.activity

import android.view.View
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener
import com.bravirel.doloqo.R

/**
 * 二维码弹窗点击回调
 * */

class RouterIdentityDiscernActivityQrCodeDialogListener : OnClickListener {
    override fun onClick(dialog: DialogPlus, view: View) {
        when (view.id) {
            R.id.iv_qrcode_close -> {
                dialog.dismiss()
            }
        }
    }

}
