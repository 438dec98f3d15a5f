/*
 * Closes the QR code dialog when its close icon is clicked. Clicks on any other view in the dialog
 * are ignored.
 */
package com.bravirel.doloqo.ui.activity

import android.view.View
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener
import com.bravirel.doloqo.R

class IdentityDiscernQrCodeDialogListener : OnClickListener {
    override fun onClick(dialog: DialogPlus, view: View) {
        when (view.id) {
            R.id.iv_qrcode_close -> dialog.dismiss()
        }
    }
}
