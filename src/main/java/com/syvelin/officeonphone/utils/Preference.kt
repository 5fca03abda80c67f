/*
 * Writes values to the private preference file by type, and reads ints back with a default.
 */
package com.syvelin.officeonphone.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.syvelin.officeonphone.App

/**
 * Int, Long, Float and String are stored typed; any other value is stored as JSON text.
 */
object Preference {
    val gson = Gson()

    val sharedPreferences: SharedPreferences
        get() = App.instance.getSharedPreferences("preference", Context.MODE_PRIVATE)

    fun save(key: String, value: Any) {
        sharedPreferences.edit().apply {
            // A Boolean or Double falls to the last branch and is kept as JSON text. apply()
            // updates memory at once and writes to disk later.
            when (value) {
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                is String -> putString(key, value)
                else -> putString(key, gson.toJson(value))
            }
        }.apply()
    }

    fun getInt(key: String, default: Int) = sharedPreferences.getInt(key, default)
}
