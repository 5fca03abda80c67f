/*
 * Contract for list rows: each row names its controller, and both comparisons report no match by
 * default.
 */
package com.syvelin.officeonphone.utils

interface Item {
    val controller: ItemController

    fun areItemsTheSame(newItem: Item): Boolean = false
    fun areContentsTheSame(newItem: Item): Boolean = false
}
