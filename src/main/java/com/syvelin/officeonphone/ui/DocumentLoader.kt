/*
 * Called from a coroutine: the upload runs on the caller's dispatcher, while UI changes go through
 * Dispatchers.Main.
 */
package com.syvelin.officeonphone.ui

import android.app.Dialog
import android.webkit.WebView
import com.syvelin.officeonphone.http.EditFileServer
import java.io.File
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Uploads the document to the edit server and opens the editor page on the server's answer. A
 * missing file fails to open; a failed upload fails to load.
 */
internal suspend fun loadDocument(path: String?, activity: EditorActivity, loading: Dialog, webView: WebView) {
    val file = path?.let { File(it) }
    if (file == null || !file.isFile) {
        withContext(Dispatchers.Main) { activity.handleOpenFailure(loading) }
        return
    }
    // origin is set before the upload, so it names the file even when the upload then fails.
    activity.origin = file
    val answer = EditFileServer.uploadFile(file)
    withContext(Dispatchers.Main) {
        if (answer == null) {
            activity.handleLoadFailure(loading)
        } else {
            // The answer is URL-encoded as a query value; for example, a b/c becomes a+b%2Fc.
            loadEditorPage(webView, EditFileServer.DOCUMENT_EDITOR_SERVER + "?file=" + URLEncoder.encode(answer, "UTF-8"))
        }
    }
}
