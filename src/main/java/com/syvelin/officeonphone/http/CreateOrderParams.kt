/*
 * Request body for createOrder, naming the product and payment method.
 */
package com.syvelin.officeonphone.http

data class CreateOrderParams(
        val productId: String,
        val payWay: String
        )
