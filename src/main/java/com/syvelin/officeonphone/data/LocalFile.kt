/*
 * Resolves and lists files in app-private storage: working documents in a "doc" folder under
 * filesDir, temporary files in the cache directory, and files awaiting PDF conversion in a private
 * "tmpToPdf" directory. The create functions only build File paths and do not create the file on
 * disk. workDir makes its folder on first use, so every caller can rely on it existing. Each
 * listing returns an empty list when the directory cannot be read.
 */
package com.syvelin.officeonphone.data

import android.content.Context
import com.syvelin.officeonphone.App
import java.io.File
import java.util.UUID

object LocalFile {

    /**
     * Without a name a random UUID is used, so ext "docx" yields "<uuid>.docx".
     */
    fun createFile(name: String? = null, ext: String): File =
        File(workDir(), "${name ?: UUID.randomUUID().toString()}.$ext")

    fun workDir(): File = App.instance.run {
        return@run File(filesDir, "doc").apply {
            if (!this.exists()) {
                this.mkdir()
            }
        }
    }

    /**
     * A null ext adds no dot: name "a" gives "a", ext "pdf" gives "a.pdf".
     */
    fun createTmpFile(name: String? = null, ext: String? = null): File =
        File(App.instance.cacheDir, "${name ?: System.currentTimeMillis()}${ext?.let { ".$it" } ?: ""}")

    fun recentDocs(): List<File> =
        workDir().listFiles()?.sortedByDescending { it.lastModified() }?.toList() ?: emptyList()

    fun otherDocs(): List<File> =
        workDir().listFiles()?.sortedBy { it.name }?.filter {
            it.extension != "docx" && it.extension != "xlsx" && it.extension != "pptx" && it.extension != "pdf"
        }?.toList() ?: emptyList()

    fun wordDocs(): List<File> =
        workDir().listFiles()?.sortedBy { it.name }?.filter { it.extension == "docx" }?.toList() ?: emptyList()

    fun tableDocs(): List<File> =
        workDir().listFiles()?.sortedBy { it.name }?.filter { it.extension == "xlsx" }?.toList() ?: emptyList()

    fun pageDocs(): List<File> =
        workDir().listFiles()?.sortedBy { it.name }?.filter { it.extension == "pptx" }?.toList() ?: emptyList()

    fun tmpToPdfDir(): File = App.instance.getDir("tmpToPdf", Context.MODE_PRIVATE)

    fun tmpToPdfFiles(): List<File> =
        tmpToPdfDir().listFiles()?.sortedByDescending { it.lastModified() }?.toList() ?: emptyList()

    fun createToPdfFile(name: String? = null, ext: String): File =
        File(tmpToPdfDir(), "${name ?: UUID.randomUUID().toString()}.$ext")
}
