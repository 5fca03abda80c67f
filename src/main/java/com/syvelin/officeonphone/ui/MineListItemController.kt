/*
 * Creates and binds rows for MineListItem: each row inflates item_mine_list, shows the item's
 * string-resource title and runs the item's lambda when tapped.
 */
package com.syvelin.officeonphone.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.utils.Item
import com.syvelin.officeonphone.utils.ItemController
import com.syvelin.officeonphone.utils.inflate

object MineListItemController : ItemController {
    class Holder(containerView: View) : RecyclerView.ViewHolder(containerView)

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return Holder(
            parent.inflate(R.layout.item_mine_list, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Item) {
        // Both casts assume the adapter pairs this controller only with its own holder and
        // MineListItem; any other type throws.
        holder as Holder
        item as MineListItem
        holder.itemView.findViewById<TextView>(R.id.title).setText(item.title)
        holder.itemView.setOnClickListener {
            item.onItemClick.invoke()
        }
    }
}
