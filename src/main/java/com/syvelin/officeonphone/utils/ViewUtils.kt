/*
 * Small view helpers: layout inflation, adapter setup, a loading dialog, toast forwarding and the
 * extension-to-MIME lookup used for uploads.
 */
package com.syvelin.officeonphone.utils

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvelin.officeonphone.R

/**
 * With attachToRoot true, the parent is returned instead of the new view.
 */
fun ViewGroup.inflate(layout: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layout, this, attachToRoot)

/**
 * Sets a new ItemAdapter holding what init adds.
 */
fun RecyclerView.withItems(init: ItemAdapter.() -> Unit) {
    adapter = ItemAdapter(ItemManagerAbstract()).apply(init)
}

/**
 * The dialog is shown at once and cannot be cancelled, so the caller must dismiss it, as the scan
 * and convert flows do.
 */
fun Context.showLoading(msg: String): Dialog = Dialog(this, R.style.Theme_OfficeOnPhone_Dialog).apply {
    setContentView(R.layout.dialog_loading)
    findViewById<TextView>(R.id.msg).text = msg
    setCancelable(false)
    show()
}

/**
 * The extension showLoading also takes a Context and a String on the JVM, so this function needs
 * another JVM name; Java sees it as showLoadingIn.
 */
@JvmName("showLoadingIn")
fun showLoading(context: Context, msg: String) = context.showLoading(msg)

fun showToast(context: Context, msg: String) = context.showToast(msg)

/**
 * Only exact lowercase extensions match; anything else gets application/octet-stream.
 */
fun getContentType(ext: String): String = when (ext) {
    "doc" -> "application/msword"
    "docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
    "xls" -> "application/vnd.ms-excel"
    "xlsx" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
    "ppt" -> "application/vnd.ms-powerpoint"
    "pptx" -> "application/vnd.openxmlformats-officedocument.presentationml.presentation"
    "pdf" -> "application/pdf"
    "txt" -> "text/plain"
    "jpg", "jpeg" -> "image/jpeg"
    "png" -> "image/png"
    else -> "application/octet-stream"
}
