/*
 * View logic for one row type: one method creates an empty holder, and the other fills it from an
 * item.
 */
package com.syvelin.officeonphone.utils

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface ItemController {
    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Item)
}
