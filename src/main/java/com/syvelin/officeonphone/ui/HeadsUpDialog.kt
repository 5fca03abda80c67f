/*
 * Builds its whole view in the constructor, so callers only need to show and dismiss it.
 */
package com.syvelin.officeonphone.ui

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.syvelin.officeonphone.R

/**
 * A notice at the top of the screen telling why a permission is asked for.
 */
class HeadsUpDialog(context: Context, title: String, message: String) :
    Dialog(context, R.style.HeadsUpDialogTheme) {
    init {
        setContentView(R.layout.dialog_heads_up)
        findViewById<TextView>(R.id.title).text = title
        findViewById<TextView>(R.id.message).text = message
        // Set after setContentView: top gravity and full width make the dialog a banner along the
        // top edge.
        window!!.setGravity(Gravity.TOP)
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
