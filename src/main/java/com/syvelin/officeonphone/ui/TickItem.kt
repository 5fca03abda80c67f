/*
 * A video row holding an index and title; onItemClick receives that video's URL.
 */
package com.syvelin.officeonphone.ui

import com.syvelin.officeonphone.utils.Item
import com.syvelin.officeonphone.utils.ItemController

class TickItem(val index: Int, val title: String, val onItemClick: (url: String) -> Unit) : Item {

    override val controller: ItemController = TickItemController

}
