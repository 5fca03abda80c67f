/*
 * Holds one tool entry: its type, the image it shows and the handler that a tap sends that type
 * to.
 */
package com.syvelin.officeonphone.ui

import com.syvelin.officeonphone.utils.Item
import com.syvelin.officeonphone.utils.ItemController

class ToolsItem(val type: ToolType,
                val imageRes: Int,
                val onItemClick: (ToolType)->Unit): Item {

    override val controller: ItemController = ToolsItemController
}
