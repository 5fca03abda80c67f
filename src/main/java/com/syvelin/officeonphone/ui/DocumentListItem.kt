/*
 * A list row model for one file, with its tap and more-button callbacks, rendered by the shared
 * DocumentListItemController.
 */
package com.syvelin.officeonphone.ui

import com.syvelin.officeonphone.utils.Item
import com.syvelin.officeonphone.utils.ItemController
import java.io.File

class DocumentListItem(
    val file: File,
    val onItemClick: (File) -> Unit,
    val onMoreClick: (File) -> Unit
) : Item {
    override val controller: ItemController = DocumentListItemController
}
