package com.syvelin.officeonphone.http

/**
 * Names a task of the conversion and recognition server.
 */
data class TaskId(
    val taskId: String
)
