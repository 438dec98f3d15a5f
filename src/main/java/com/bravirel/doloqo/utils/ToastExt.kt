package com.bravirel.doloqo.utils

import android.content.Context
import android.widget.Toast

/**
 * Shows a short toast and returns it, so the caller can cancel it.
 */
fun showToast(context: Context, msg: String): Toast {
    val toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
    toast.show()
    return toast
}

fun Context.showToast(msg: String) {
    showToast(this, msg)
}
