/*
 * Generic response envelope holding a status code, a message and a typed payload, covariant in T.
 */
package com.syvelin.officeonphone.http

data class HttpResult<out T>(
    val code: Int,
    val msg: String,
    val data: T
)
