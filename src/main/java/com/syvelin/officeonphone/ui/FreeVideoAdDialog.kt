/*
 * Shows a centered dialog sized to its layout with two image buttons: tapping the ad image runs
 * the caller's callback and tapping the vip image opens VipActivity. Either tap closes the dialog
 * afterwards, and the callback runs before dismiss is called.
 */
package com.syvelin.officeonphone.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import com.syvelin.officeonphone.R

class FreeVideoAdDialog(context: Context, val adClickCallback: () -> Unit) :
    Dialog(context, R.style.HeadsUpDialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_video_ad)

        // Reads the window attributes, changes them and assigns them back, so that the dialog
        // wraps its content and sits in the middle of the screen.
        val params = window!!.attributes
        params.gravity = Gravity.CENTER
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes = params

        findViewById<ImageView>(R.id.ad).setOnClickListener {
            adClickCallback.invoke()
            dismiss()
        }

        findViewById<ImageView>(R.id.vip).setOnClickListener {
            context.startActivity(Intent(context, VipActivity::class.java))
            dismiss()
        }

    }

}
