/*
 * Blocking multipart upload on its own OkHttpClient; the caller must run it off the main thread
 * and read or close the returned body.
 */
package com.syvelin.officeonphone.utils

import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody

object UploadUtils {
    private val client = OkHttpClient()

    /**
     * Posts the file as the multipart field fieldName and returns the response body; a failed
     * connection throws.
     */
    fun upload(url: String, path: String, fieldName: String): ResponseBody? {
        val file = File(path)
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart(fieldName, file.name, file.asRequestBody(getContentType(file.extension).toMediaTypeOrNull()))
            .build()
        return client.newCall(Request.Builder().url(url).post(body).build()).execute().body
    }
}
