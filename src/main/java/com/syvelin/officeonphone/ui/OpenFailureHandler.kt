/*
 * When a file can't be opened, it toasts, dismisses the loading dialog and closes the editor.
 */
package com.syvelin.officeonphone.ui

import android.app.Dialog

import com.syvelin.officeonphone.utils.showToast

internal fun EditorActivity.handleOpenFailure(loading: Dialog) {
    showToast(this, "无法打开该文件")
    loading.dismiss()
    finish()
}
