/*
 * Payment option row data: name, icon, a mutable selection flag defaulting to false, and a tap
 * action, drawn by PayItemController.
 */
package com.syvelin.officeonphone.ui

import com.syvelin.officeonphone.utils.Item
import com.syvelin.officeonphone.utils.ItemController

class PayItem(
    val name: String,
    val icon: Int,
    var isSelected: Boolean = false,
    val onItemClick: () -> Unit
) : Item {
    override val controller: ItemController = PayItemController
}
