/*
 * Fills a document row: onBindViewHolder picks an icon and type label from the file extension,
 * formats size and modification time, and passes clicks to the item's callback with its file.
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
import kotlin.io.extension
import kotlin.io.nameWithoutExtension

object SelectDocListItemController : ItemController {

    class Holder(containerView: View) : RecyclerView.ViewHolder(containerView)

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return Holder(parent.inflate(R.layout.item_select_doc_list, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Item) {
        holder as Holder
        item as SelectDocListItem
        val itemView = holder.itemView
        val icon = itemView.findViewById<ImageView>(R.id.icon)
        val title = itemView.findViewById<TextView>(R.id.title)
        val info = itemView.findViewById<TextView>(R.id.info)
        val (docIcon, docType) = run {
            // Matching is case-sensitive, so a file named REPORT.DOCX gets the unknown icon and
            // label.
            when (item.file.extension) {
                "pdf" -> R.drawable.pdf to "PDF"
                "docx" -> R.drawable.doc to "文档"
                "pptx" -> R.drawable.ppt to "演示"
                "xlsx" -> R.drawable.xsl to "表格"
                else -> R.drawable.doc_type_unknown to "未知"
            }
        }
        val length = item.file.length()
        // Sizes use integer division. 5,500,000 bytes gives 5,500,000/1024/1024 = 5 and shows 5M,
        // and 2048 bytes shows 2kb. Sizes up to and including 1024 bytes show the bare byte count.
        val fileSizeStr = if (length > 1024L * 1024L) {
            "${length / 1024 / 1024}M"
        } else if (length > 1024L) {
            "${length / 1024}kb"
        } else "$length"
        // A formatter in the default locale and time zone is built on each bind; a missing file
        // reports lastModified 0, shown as the epoch.
        val dateString = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(item.file.lastModified()))

        icon.setImageResource(docIcon)
        title.text = item.file.nameWithoutExtension
        info.text = "$docType | $dateString | $fileSizeStr"

        itemView.setOnClickListener {
            item.onItemClick(item.file)
        }
    }

}
