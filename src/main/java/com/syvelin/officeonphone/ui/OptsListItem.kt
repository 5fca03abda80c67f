/*
 * List row data with an icon resource, text title and tap action, drawn by OptsListItemController.
 */
package com.syvelin.officeonphone.ui

import com.syvelin.officeonphone.utils.Item
import com.syvelin.officeonphone.utils.ItemController

class OptsListItem(val icon:Int,val title:String,val onItemClick:()->Unit) : Item {
    override val controller: ItemController = OptsListItemController
}
