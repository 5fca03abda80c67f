package com.syvelin.officeonphone.http

/**
 * Request body of Api.sendCode.
 */
data class SendCodeParams(
    val phone: String
)
