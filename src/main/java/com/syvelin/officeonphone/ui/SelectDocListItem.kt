/*
 * Holds one document row, a file plus the callback to run with it, which
 * SelectDocListItemController draws.
 */
package com.syvelin.officeonphone.ui

import com.syvelin.officeonphone.utils.Item
import com.syvelin.officeonphone.utils.ItemController
import java.io.File

class SelectDocListItem(
    val file: File,
    val onItemClick: (File) -> Unit,
) : Item {
    override val controller: ItemController
        get() = SelectDocListItemController
}
