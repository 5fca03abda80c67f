/*
 * Builds and binds the views for `ToolsItem` entries in a RecyclerView. `onCreateViewHolder` makes
 * a bare `ImageView` of fixed dp size, with no layout inflation. `onBindViewHolder` then fills
 * that view from the item, so the holder is only a thin wrapper around the view. A bind sets the
 * image and a tap listener that passes the item's type back to its `onItemClick`.
 */
package com.syvelin.officeonphone.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.syvelin.officeonphone.utils.Item
import com.syvelin.officeonphone.utils.ItemController
import com.syvelin.officeonphone.utils.dpToPx

object ToolsItemController: ItemController {

    class Holder(containerView: View): RecyclerView.ViewHolder(containerView)

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ImageView(parent.context).also {
            // The view is 105x90 dp with a 15 dp top margin, and all three are converted to pixels
            // for the current screen density.
            it.layoutParams = ViewGroup.MarginLayoutParams(it.context.dpToPx(105f), it.context.dpToPx(90f)).also { p->
                p.topMargin = it.context.dpToPx(15f)
            }
        }.let { Holder(it) }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Item) {
        // Both casts assume this controller only receives `ToolsItem` data and holders it created
        // itself; any other type throws `ClassCastException`.
        val data = item as ToolsItem
        (holder as Holder).let {
            (it.itemView as ImageView).setImageResource(data.imageRes)
            // The listener is replaced on every bind, so a recycled view always reports the type
            // of the item it currently shows.
            it.itemView.setOnClickListener {
                data.onItemClick(data.type)
            }
        }
    }
}
