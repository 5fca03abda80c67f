/*
 * Opens the given path or URL in the editor WebView.
 */
package com.syvelin.officeonphone.ui

import android.webkit.WebView

internal fun loadEditorPage(webview: WebView, editPath: String) {
    webview.loadUrl(editPath)
}
