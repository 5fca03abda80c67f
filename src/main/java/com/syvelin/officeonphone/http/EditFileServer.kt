/*
 * Uploads a local file to the editing server and returns the server's reply text. It returns null
 * when the upload throws, when the reply is empty, or when the reply parses as a JSON object with
 * an error field.
 */
package com.syvelin.officeonphone.http

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.syvelin.officeonphone.utils.UploadUtils
import java.io.File

object EditFileServer {
    val DOCUMENT_EDITOR_SERVER = "http://office.example/"

    suspend  fun uploadFile(origin: File): String? {
        val body=try {
           UploadUtils.upload("https://edit.example:8080/v1/createfile", origin.path,"uploadedFile")
       } catch (e: Exception) {
           return null;
       }
        val value=body!!.string();
        if(value.isNotEmpty()){
            // the server reports failures as a JSON object with an "error" field
            val jsonObject=try { Gson().fromJson(value,JsonObject::class.java) } catch (e: Exception) { null }
            if(jsonObject?.has("error") == true){
                return null;
            }
           return value;
        }else{
            return null;
        }
    }

}
