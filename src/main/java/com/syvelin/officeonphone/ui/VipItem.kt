/*
 * One VIP product row: the display texts, the selected and recommended flags, and a click
 * callback. Every instance is drawn by the single VipItemController.
 */
package com.syvelin.officeonphone.ui

import com.syvelin.officeonphone.utils.Item
import com.syvelin.officeonphone.utils.ItemController

class VipItem(val name: String,
              val price: String,
              val originalPrice: String,
              var isSelected: Boolean = false,
              val isRecommend: Boolean = false,
              val onItemClick: () -> Unit) : Item {

    override val controller: ItemController
        get() = VipItemController
}
