/*
 * Request body for login, holding a phone number and a code.
 */
package com.syvelin.officeonphone.http

data class LoginParams(
    val phone: String,
    val code: String
)
