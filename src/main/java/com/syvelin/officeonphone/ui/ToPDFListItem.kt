/*
 * A row for one file; onDeleteItemClick receives that file when its delete control is tapped.
 */
package com.syvelin.officeonphone.ui

import com.syvelin.officeonphone.utils.Item
import com.syvelin.officeonphone.utils.ItemController
import java.io.File

class ToPDFListItem(val file: File, val onDeleteItemClick: (file: File) -> Unit) : Item {
    override val controller: ItemController = ToPDFListItemController
}
