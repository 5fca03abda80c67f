/*
 * Binds pay-option rows in a RecyclerView: onCreateViewHolder inflates item_vip_pay into a plain
 * Holder, and onBindViewHolder fills it from a PayItem and forwards row clicks to that item's
 * callback.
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

object PayItemController : ItemController {

    class Holder(containerView: View) : RecyclerView.ViewHolder(containerView)

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return Holder(parent.inflate(R.layout.item_vip_pay, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Item) {
        // Both casts throw ClassCastException if this controller gets another holder or item type,
        // so it must only be paired with PayItem.
        holder as Holder
        item as PayItem
        val title = holder.itemView.findViewById<TextView>(R.id.name)
        val icon = holder.itemView.findViewById<ImageView>(R.id.icon)
        val checkbox = holder.itemView.findViewById<View>(R.id.checkbox)
        title.text = item.name
        checkbox.isSelected = item.isSelected
        icon.setImageResource(item.icon)
        holder.itemView.setOnClickListener {
            item.onItemClick.invoke()
        }
    }
}
