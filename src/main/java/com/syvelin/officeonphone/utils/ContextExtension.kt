/*
 * Shows a short toast. For an Activity context it cancels AutoSize density adaptation first, so
 * the toast is built at system density, and afterwards it scales the density again to a 720dp
 * design width.
 */
package com.syvelin.officeonphone.utils

import android.app.Activity
import android.content.Context
import android.widget.Toast
import me.jessyan.autosize.AutoSize

fun Context.showToast(msg: String) {
    val isActivityContext = this is Activity

    if (isActivityContext) {
        AutoSize.cancelAdapt(this as Activity)
    }
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    if (isActivityContext) {
        AutoSize.autoConvertDensityBaseOnWidth(this as Activity, 720f)
    }

}
