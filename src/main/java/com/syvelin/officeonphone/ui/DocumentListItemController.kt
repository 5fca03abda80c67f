/*
 * Binds a DocumentListItem to a RecyclerView row by choosing an icon and type label from the file
 * extension, formatting the file size and modification time, and attaching the item's callbacks.
 * Holder only wraps the inflated view, so each bind looks up the child views again.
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
import java.text.SimpleDateFormat
import java.util.Date

object DocumentListItemController : ItemController {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        Holder(parent.inflate(R.layout.item_document_list, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Item) {
        // Only DocumentListItem rows may use this controller, because any other Item throws
        // ClassCastException here.
        val document = item as DocumentListItem
        holder.itemView.apply {
            // The match is exact and case-sensitive, so "DOCX" or "doc" gets the unknown icon.
            val (icon, type) = when (document.file.extension) {
                "docx" -> R.drawable.doc to "文档"
                "xlsx" -> R.drawable.xsl to "表格"
                "pptx" -> R.drawable.ppt to "演示"
                "pdf" -> R.drawable.pdf to "PDF"
                else -> R.drawable.doc_type_unknown to "未知"
            }
            // Integer division truncates: 1,572,864 bytes gives "1M", and 2,048 gives "2kb".
            // Exactly 1,024 bytes shows "1024" with no unit.
            val size = document.file.length().let { length ->
                if (length > (1024 * 1024)) {
                    "${length / 1024 / 1024}M"
                } else {
                    if (length > 1024) {
                        "${length / 1024}kb"
                    } else {
                        "$length"
                    }
                }
            }
            // This is the last-modified time, and java.io.File returns 0 for a missing file, which
            // formats as the epoch.
            val creationTime = document.file.lastModified().let { time ->
                val date = Date(time)
                SimpleDateFormat("yyyy-MM-dd HH:mm").format(date)
            }
            findViewById<ImageView>(R.id.icon).setImageResource(icon)
            findViewById<TextView>(R.id.title).text = document.file.nameWithoutExtension
            findViewById<TextView>(R.id.info).text = "$type | $creationTime | $size"
            // The listeners are replaced on every bind, so a recycled row always reports its
            // current file.
            setOnClickListener { document.onItemClick(document.file) }
            findViewById<View>(R.id.more).setOnClickListener { document.onMoreClick(document.file) }
        }
    }

    class Holder(containerView: View) : RecyclerView.ViewHolder(containerView)
}
