/*
 * Every request here blocks the calling thread, so callers run these calls off the main thread, as
 * CameraActivity and ToPdfActivity do on Dispatchers.IO.
 */
package com.syvelin.officeonphone.http

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.syvelin.officeonphone.data.LocalFile
import com.syvelin.officeonphone.utils.UploadUtils
import java.io.File
import java.net.URL

/**
 * The conversion and text recognition server: a file is uploaded as a task, the task's result is
 * fetched, then the task is deleted. Every failure gives null.
 */
object ScanImageServer {
    const val SCAN_SERVER = "http://scan.example:8090/"

    private fun createTask(path: String, file: File): String? = try {
        val body = UploadUtils.upload(SCAN_SERVER + path, file.path, "file")?.string()
        // Reads taskId from the JSON answer. An empty body, a non-JSON answer or a missing taskId
        // all give null, and then no task exists to delete.
        Gson().fromJson(body, JsonObject::class.java)?.get("taskId")?.asString
    } catch (e: Exception) {
        null
    }

    private fun deleteTask(taskId: String) {
        try {
            // Failures are ignored, so a failed delete never replaces the result being returned.
            Server.getServer().deleteRemoteDoc(SCAN_SERVER + "v1/task/delete?taskId=" + taskId).execute()
        } catch (e: Exception) {
        }
    }

    fun convertFileToPdf(file: File): File? {
        val taskId = createTask("v1/topdf", file) ?: return null
        return try {
            val result = Server.getServer().postJson(SCAN_SERVER + "v1/task/result", TaskId(taskId)).execute().body()
            // Downloads the file named by the answer's url into a new temporary pdf file; an
            // answer without a url gives null.
            result?.get("url")?.asString?.let { url ->
                LocalFile.createTmpFile(ext = "pdf").apply { writeBytes(URL(url).readBytes()) }
            }
        } catch (e: Exception) {
            null
        } finally {
            deleteTask(taskId)
        }
    }

    fun recognizeText(image: File): String? {
        val taskId = createTask("v1/ocr", image) ?: return null
        return try {
            Server.getServer().postJson(SCAN_SERVER + "v1/task/text?taskId=" + taskId).execute().body()?.get("text")?.asString
        } catch (e: Exception) {
            null
        } finally {
            deleteTask(taskId)
        }
    }
}
