package com.syvelin.officeonphone.http

/**
 * Request body of Api.updateUser; an empty id asks the server for a new record.
 */
data class UpdateUserParams(
    val id: String,
    val packageName: String,
    val model: String,
    val version: String
)
