/*
 * Request body for queryOrderState, identifying the order by its chargeId.
 */
package com.syvelin.officeonphone.http

data class QueryOrderParams(
        val chargeId: String,
        )
