/*
 * Context helpers for dp/px conversion and app version lookup, plus a free-trial counter stored
 * through Preference.
 */
package com.syvelin.officeonphone.utils

import android.content.Context

/**
 * For example, 15dp at density 2.75 is 41.25, which rounds to 41px.
 */
fun Context.dpToPx(dp: Float) = Math.round(dp * resources.displayMetrics.density).toInt()

fun Context.pxToDp(px: Int) = px / resources.displayMetrics.density

fun Context.getAppVersionName(): String? {
    return packageManager.getPackageInfo(packageName, 0).versionName
}

fun Context.getAppVersionCode(): Int {
    return packageManager.getPackageInfo(packageName, 0).versionCode
}

private const val freeTimesKey = "free_times"

/**
 * Each call uses up one trial. If Preference returns the default 3 for an unset key, calls return
 * true, true, true and then false, and the stored count keeps falling below zero.
 */
fun isFreeTrial(): Boolean {
    val times = Preference.getInt(freeTimesKey, 3) - 1
    Preference.save(freeTimesKey, times)

    return times >= 0
}
