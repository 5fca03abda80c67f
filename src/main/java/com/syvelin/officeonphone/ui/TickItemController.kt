/*
 * Binds TickItem rows in a RecyclerView. It inflates item_tick_video and fills in the title. It
 * loads a thumbnail from the URL that FileServer builds for the item's index. On click, it passes
 * the video URL for that same index to the item's callback.
 */
package com.syvelin.officeonphone.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.http.FileServer
import com.syvelin.officeonphone.utils.Item
import com.syvelin.officeonphone.utils.ItemController
import com.syvelin.officeonphone.utils.inflate
import com.syvelin.officeonphone.utils.load

object TickItemController : ItemController {

    class Holder(containerView: View) : RecyclerView.ViewHolder(containerView)

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return Holder(parent.inflate(R.layout.item_tick_video, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Item) {
        // These casts throw if the list pairs this controller with a different holder or item
        // type.
        holder as Holder
        item as TickItem
        val icon = holder.itemView.findViewById<ImageView>(R.id.thumb)
        val title = holder.itemView.findViewById<TextView>(R.id.title)
        title.text = item.title
        icon.load(FileServer.getVideoThumbUrl(item.index))
        // The listener is replaced on every bind, so a recycled view always reports its current
        // item.
        holder.itemView.setOnClickListener {
            item.onItemClick.invoke(FileServer.getVideoUrl(item.index))
        }
    }
}
