/*
 * Keeps the logged-in user in the companion and persists it with Gson as JSON in
 * filesDir/userData.json. Assigning the user property saves the file before storing the value.
 * load() restores it at startup and deletes a file that fails to parse. logout clears both the
 * file and the property.
 */
package com.syvelin.officeonphone.data

import com.google.gson.Gson
import com.syvelin.officeonphone.App
import java.io.File

data class User(
    val phone: String,
    val userId: String,
    val token: String,
    val createTime: Long,
    var isVip: Boolean,
    val expirationTime: Long,
) {
    fun save() {
        val gson = Gson()
        val userDataFile = userDataFile()
        val json = gson.toJson(this)
        // The old file is removed first, so the write replaces the whole content.
        userDataFile.delete()
        userDataFile.writeText(json)
    }

    // Times are given in seconds; these are the millisecond values
    val expirationTimeMs = expirationTime * 1000
    val createTimeMs = createTime * 1000

    companion object {
        fun userDataFile(): File {
            return File(App.instance.filesDir, "userData.json")
        }

        fun load() {
            val gson = Gson()
            val userDataFile = userDataFile()
            if (userDataFile.exists()) {
                try {
                    val json = userDataFile.readText()
                    // The assignment goes through the setter, which saves the file it just read
                    // again.
                    user = gson.fromJson(json, User::class.java)
                } catch (ex: Exception) {
                    userDataFile.delete()
                }
            }
        }

        fun isLogin() = user != null

        fun isVip(): Boolean {
            val user = this.user
            return user != null && user.isVip
        }

        /**
         * Setting null skips saving but leaves the file; logout() deletes it.
         */
        var user: User? = null
            set(value) {
                value?.save()
                field = value
            }

        fun logout() {
            user = null
            userDataFile().delete()
        }
    }
}
