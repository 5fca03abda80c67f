/*
 * List row data: a string-resource title and a tap action, drawn by MineListItemController.
 */
package com.syvelin.officeonphone.ui

import com.syvelin.officeonphone.utils.Item
import com.syvelin.officeonphone.utils.ItemController

class MineListItem(val title: Int, val onItemClick: () -> Unit) : Item {
    override val controller: ItemController = MineListItemController
}
