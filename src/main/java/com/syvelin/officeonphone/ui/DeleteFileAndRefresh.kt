/*
 * A file callback that deletes the file, then refreshes the activity's UI.
 */
package com.syvelin.officeonphone.ui

import java.io.File

class DeleteFileAndRefresh(private val activity: ToPdfActivity) : (File) -> Unit {
    override fun invoke(file: File) {
        file.delete()
        activity.updateUI()
    }
}
