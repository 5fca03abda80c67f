/*
 * RecyclerView adapter that is also the mutable item list. It hands list operations to itemManager
 * and registers itself as that manager's observer. ItemManager maps each row's controller to a
 * view type and maps the type back to the controller that creates the holder.
 */
package com.syvelin.officeonphone.utils

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ItemAdapter(val itemManager: ItemManagerAbstract) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        MutableList<Item> by itemManager {

    init {
        itemManager.observer = this
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemManager.getController(viewType).onCreateViewHolder(parent)
    }

    override fun getItemCount(): Int = itemManager.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        itemManager[position].controller.onBindViewHolder(holder, itemManager[position])
    }

    override fun getItemViewType(position: Int): Int = ItemManager.getViewType(itemManager[position].controller)

    /**
     * clear and addAll go through the delegated list. notifyDataSetChanged then redraws every row,
     * because no per-item changes are reported.
     */
    fun replace(items: List<Item>) {
        clear()
        addAll(items)
        notifyDataSetChanged()
    }
}
