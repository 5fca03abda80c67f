/*
 * Payload returned by login, userInfo and checkOrder, holding the session token and VIP state.
 */
package com.syvelin.officeonphone.http

data class LoginResult(
    val phone: String,
    val UserId: String,
    val token: String,
    val createTime: String,
    val isVip: Boolean,
    val expirationTime: String,
)
