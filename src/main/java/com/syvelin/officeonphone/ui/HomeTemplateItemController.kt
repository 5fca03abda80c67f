/*
 * Binds template rows in a RecyclerView and loads each thumbnail from the file server by the
 * item's index. A tap first checks that the user is logged in and then checks VIP or free-trial
 * status before fetching the template's source file. Downloads are kept in a temp file named by
 * the MD5 of the source URL. A later tap on the same template opens that file in EditorActivity
 * without going to the network.
 */
package com.syvelin.officeonphone.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.syvelin.officeonphone.App
import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.data.LocalFile
import com.syvelin.officeonphone.data.User
import com.syvelin.officeonphone.http.FileServer
import com.syvelin.officeonphone.utils.DownloadUtil
import com.syvelin.officeonphone.utils.Encrypt
import com.syvelin.officeonphone.utils.Item
import com.syvelin.officeonphone.utils.ItemController
import com.syvelin.officeonphone.utils.inflate
import com.syvelin.officeonphone.utils.isFreeTrial
import com.syvelin.officeonphone.utils.load
import com.syvelin.officeonphone.utils.showToast
import java.io.File

class HomeTemplateItemController(val viewLifecycleOwner: LifecycleOwner) : ItemController {

    class Holder(containerView: View) : RecyclerView.ViewHolder(containerView)

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return Holder(parent.inflate(R.layout.item_home_template, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Item) {
        // Both casts assume this controller only receives its own Holder and TemplateItem, so any
        // other type throws ClassCastException.
        holder as Holder
        item as TemplateItem

        val thumb = holder.itemView.findViewById<ImageView>(R.id.thumb)
        val thumbUrl = FileServer.getDocumentTemplateThumbUrl(item.index)
        thumb.load(thumbUrl)

        holder.itemView.setOnClickListener {
            // Login is checked before VIP, so a logged-out user is sent to login even if a free
            // trial is active.
            if (!User.isLogin()) {
                showToast(holder.itemView.context, "请先登录")
                holder.itemView.context.startActivity(
                    Intent(
                        holder.itemView.context, LoginActivity::class.java
                    )
                )
                return@setOnClickListener
            } else if (!User.isVip() && !isFreeTrial()) {
                holder.itemView.context.startActivity(
                    Intent(
                        App.instance, VipActivity::class.java
                    )
                )
                showToast(holder.itemView.context, "需要 VIP 才可以使用")
                return@setOnClickListener
            }
            downloadUrlAndOpen(item, holder)
        }

    }

    private fun downloadUrlAndOpen(item: TemplateItem, holder: Holder) {
        val url = FileServer.getDocumentTemplateSourceFileUrl(item.index)
        // The index range picks the file type: for example, 5 gives docx, 25 gives xlsx, and 40 or
        // more (or any negative index) gives pptx.
        val ext = when (item.index) {
            in 0..19 -> {
                "docx"
            }
            in 20..39 -> {
                "xlsx"
            }
            else -> {
                "pptx"
            }
        }
        // Hashing the URL gives each template a stable local name, which is what lets the exists
        // check below find it again.
        val remoteFileName = Encrypt.md5(url)

        val downloadFile = LocalFile.createTmpFile(remoteFileName, ext)
        if (downloadFile.exists()) {
            EditorActivity.launch(holder.itemView.context, downloadFile.path)
        } else {
            DownloadUtil().download(url, downloadFile, object : DownloadUtil.OnDownloadListener {
                override fun onDownloadSuccess(file: File) {
                    EditorActivity.launch(holder.itemView.context, file.path)
                }
                // Progress is ignored; a failed download is told in a toast.
                override fun onDownloading(progress: Int) {
                }
                // post puts the toast on the view's UI thread.
                override fun onDownloadFailed(e: Exception) {
                    holder.itemView.post { showToast(holder.itemView.context, "下载失败，请检查网络稍后重试") }
                }
            })
        }
    }

}
