/*
 * Pairs a video's creation time with its play count.
 */
package com.syvelin.officeonphone.data

data class VideoPlayInfo(
    val createTime: Long,
    val playCount: Long
)
