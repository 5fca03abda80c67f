/*
 * Copies a document the user picked into local storage, but only for Word, Excel or PowerPoint
 * extensions; anything else gets a toast instead. The display name comes from the content
 * resolver, and the activity's UI is refreshed on the main thread after the copy.
 */
package com.syvelin.officeonphone.ui

import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns

import com.syvelin.officeonphone.data.LocalFile
import com.syvelin.officeonphone.utils.showToast

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.copyPickedFile(activity: ToPdfActivity, uri: Uri) {
    var name = ""
    // The name keeps its initial value when the query returns null or has no row.
    val returnCursor: Cursor? = activity.contentResolver.query(uri, null, null, null, null, null)
    returnCursor?.use { cursor ->
        if (cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
        }
    }
    val file = File(name)
    val supportFile =
        listOf("xlsx", "xls", "doc", "docx", "ppt", "pptx").contains(file.extension)
    if (!supportFile) {
        // The toast is switched to the main thread because this suspend function may run
        // elsewhere.
        withContext(Dispatchers.Main) {
            activity.showToast("不支持的格式，请选择 word，ppt 或者 excel 文档")
        }
    } else {
        val targetFile =
            LocalFile.createToPdfFile(file.nameWithoutExtension, file.extension)
        activity.contentResolver.openInputStream(uri)?.use { input -> targetFile.outputStream().use { output -> input.copyTo(output) } }
        // The refresh starts only after the stream copy above has finished. It is launched rather
        // than awaited.
        launch(Dispatchers.Main) {
            activity.updateUI()
        }
    }
}
