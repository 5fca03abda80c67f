/*
 * Creates and binds the views for VipItem rows. onCreateViewHolder inflates item_vip_product into
 * a plain Holder with no cached views. onBindViewHolder looks up each child view on every bind,
 * copies the item's texts, strikes through the original price, shows or hides the selected and
 * recommended markers and sends row clicks to the item's callback.
 */
package com.syvelin.officeonphone.ui

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.utils.Item
import com.syvelin.officeonphone.utils.ItemController
import com.syvelin.officeonphone.utils.inflate

object VipItemController : ItemController {
    class Holder(containerView: View) : RecyclerView.ViewHolder(containerView)

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return VipItemController.Holder(parent.inflate(R.layout.item_vip_product, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Item) {
        // These casts throw if a holder or item of another type is passed in.
        holder as Holder
        item as VipItem

        val name = holder.itemView.findViewById<TextView>(R.id.name)
        val selectedView = holder.itemView.findViewById<View>(R.id.selectedView)
        val recomView = holder.itemView.findViewById<View>(R.id.recommend)
        val price = holder.itemView.findViewById<TextView>(R.id.price)
        val originalPrice = holder.itemView.findViewById<TextView>(R.id.originalPrice)

        name.text = item.name
        price.text = item.price
        originalPrice.text = item.originalPrice
        // OR keeps the TextView's other paint flags, and setting the strike-through again on a
        // recycled view has no further effect.
        originalPrice.paint.flags = originalPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        // Both states are set on every bind because recycled holders keep the visibility from
        // their last item; GONE also takes the marker out of the layout.
        selectedView.visibility = if (item.isSelected) View.VISIBLE else View.GONE
        recomView.visibility = if (item.isRecommend) View.VISIBLE else View.GONE

        // Each bind replaces the previous listener, so a recycled row calls back only to its
        // current item.
        holder.itemView.setOnClickListener {
            item.onItemClick()
        }
    }

}
