/*
 * Binds ToPDFListItem rows. It picks an icon and type label from the file extension and formats
 * the size and modification time. It shows them under the file name as "type | time | size".
 * Tapping delete hands the file back to the item's callback.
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

object ToPDFListItemController : ItemController {
    class Holder(containerView: View) : RecyclerView.ViewHolder(containerView)

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return Holder(parent.inflate(R.layout.item_to_pdf_list, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Item) {
        holder as Holder
        item as ToPDFListItem
        val icon = holder.itemView.findViewById<ImageView>(R.id.icon)
        val title = holder.itemView.findViewById<TextView>(R.id.title)
        val info = holder.itemView.findViewById<TextView>(R.id.info)
        val delete = holder.itemView.findViewById<View>(R.id.delete)
        // Matching is case-sensitive, so a file ending in "PDF" falls to the unknown branch.
        val pair = when (item.file.extension) {
            "pdf" -> R.drawable.pdf to "PDF"
            "doc" -> R.drawable.doc to "文档"
            "ppt" -> R.drawable.ppt to "演示"
            "xls" -> R.drawable.xsl to "表格"
            "docx" -> R.drawable.doc to "文档"
            "pptx" -> R.drawable.ppt to "演示"
            "xlsx" -> R.drawable.xsl to "表格"
            else -> R.drawable.doc_type_unknown to "未知"
        }
        // Integer division truncates, and a boundary value takes the lower unit. For example,
        // 2621440 bytes becomes "2M", 1500 bytes becomes "1kb", and exactly 1024 bytes becomes
        // "1024" with no unit.
        val size = item.file.length().let {
            val kbSize = 1024L
            val mbSize = 1024L * 1024L
            if (it > mbSize) {
                "${it / kbSize / kbSize}M"
            } else if (it > kbSize) {
                "${it / kbSize}kb"
            } else {
                it.toString()
            }
        }
        // The pattern is formatted with the device's default locale and time zone.
        val lastModified =
            SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(item.file.lastModified()))
        icon.setImageResource(pair.first)
        title.text = item.file.nameWithoutExtension
        info.text = "${pair.second} | $lastModified | $size"
        delete.setOnClickListener {
            item.onDeleteItemClick.invoke(item.file)
        }
    }
}
