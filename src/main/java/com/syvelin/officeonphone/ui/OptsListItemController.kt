/*
 * Creates and binds OptsListItem rows from item_doc_opts_list: it sets the icon resource and title
 * text and routes taps on the whole row to the item's lambda.
 */
package com.syvelin.officeonphone.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.utils.Item
import com.syvelin.officeonphone.utils.ItemController
import com.syvelin.officeonphone.utils.inflate

object OptsListItemController : ItemController {

    class Holder(containerView: View) : RecyclerView.ViewHolder(containerView)

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return Holder(
            parent.inflate(R.layout.item_doc_opts_list, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Item) {
        // Both casts assume the adapter pairs this controller only with its own holder and
        // OptsListItem; any other type throws.
        holder as Holder
        item as OptsListItem

        holder.itemView.findViewById<ImageView>(R.id.icon).setImageResource(item.icon)
        holder.itemView.findViewById<TextView>(R.id.title).setText(item.title)

        // Each bind replaces the previous listener, so a recycled row calls the lambda of the item
        // it currently shows.
        holder.itemView.setOnClickListener {
            item.onItemClick.invoke()
        }
    }
}
