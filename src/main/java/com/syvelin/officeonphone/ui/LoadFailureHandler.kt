/*
 * On a failed load, it toasts a network hint, dismisses the loading dialog and finishes the
 * editor.
 */
package com.syvelin.officeonphone.ui

import android.app.Dialog

import com.syvelin.officeonphone.utils.showToast

internal fun EditorActivity.handleLoadFailure(loading: Dialog) {
    showToast(this, "加载失败，请检查网络稍后重试")
    loading.dismiss()
    finish()
}
