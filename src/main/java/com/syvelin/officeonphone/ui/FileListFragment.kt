/*
 * Shows one category of local documents in a list and offers per-file actions: open in the editor,
 * share, rename or delete. The category comes from fragment arguments written by newInstance and
 * read back in init. updateUI rebuilds the list on every resume and after a delete or rename.
 * Tapping a row opens the editor, and its other callback opens an options dialog built by
 * showOptsDialog. The rename action opens a second dialog from showRenameDialog, which closes the
 * options dialog through the optsDialog field.
 */
package com.syvelin.officeonphone.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.base.BaseFragment
import com.syvelin.officeonphone.data.LocalFile
import com.syvelin.officeonphone.data.User
import com.syvelin.officeonphone.utils.dpToPx
import com.syvelin.officeonphone.utils.getContentType
import com.syvelin.officeonphone.utils.isFreeTrial
import com.syvelin.officeonphone.utils.showToast
import com.syvelin.officeonphone.utils.withItems
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig

class FileListFragment : BaseFragment() {
    /**
     * Holds the latest options dialog so the rename dialog's confirm handler can close it once the
     * rename is done.
     */
    private var optsDialog: Dialog? = null
    lateinit var type: DocListType

    override fun getLayoutId(): Int {
        return R.layout.fragment_file_list
    }

    override fun init() {
        // Reads back the enum ordinal stored by newInstance; with no "type" key getInt returns 0,
        // so the first enum constant is used, and requireArguments throws if no arguments were
        // set.
        type = DocListType.values()[requireArguments().getInt("type")]
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the list each time the fragment resumes, so files changed elsewhere, for
        // example in the editor, show up on return.
        updateUI()
    }

    fun updateUI() {
        // requireView throws before the view exists, so this may only run once the view is
        // created, as it is from onResume and from dialog callbacks.
        val list = requireView().findViewById<RecyclerView>(R.id.list)
        val emptyView = requireView().findViewById<View>(R.id.emptyView)

        val data = when (type) {
            DocListType.RECENT -> LocalFile.recentDocs()
            DocListType.DOC -> LocalFile.wordDocs()
            DocListType.TABLE -> LocalFile.tableDocs()
            DocListType.PAGE -> LocalFile.pageDocs()
            DocListType.OTHER -> LocalFile.otherDocs()
        }

        // Exactly one of the list and the empty placeholder is visible at a time.
        list.visibility = if (data.isNotEmpty()) View.VISIBLE else View.GONE
        emptyView.visibility = if (data.isNotEmpty()) View.GONE else View.VISIBLE

        // Each row gets two callbacks: the first opens the file, the second opens the options
        // dialog for that file.
        list.withItems {
            data.map {
                DocumentListItem(
                    it,
                    {
                        // Opening needs a login first; otherwise the login screen starts and the
                        // editor is not launched.
                        if (!User.isLogin()) {
                            requireContext().showToast("请先登录")
                            startActivity(Intent(requireContext(), LoginActivity::class.java))
                            return@DocumentListItem
                        }

                        // A logged-in user who is neither VIP nor in a free trial is sent to the
                        // VIP screen instead of the editor.
                        if (!User.isVip() && !isFreeTrial()) {
                            startActivity(Intent(requireContext(), VipActivity::class.java))
                            requireContext().showToast("需要 VIP 才可以使用")
                            return@DocumentListItem
                        }

                        EditorActivity.launch(
                            requireContext(),
                            it.path
                        )

                    }, {
                        showOptsDialog(it)
                    }).also { item -> add(item) }
            }
        }
    }

    fun showOptsDialog(f: File) {
        val opts = Dialog(requireContext(), R.style.Theme_OfficeOnPhone_Dialog)
        opts.setContentView(R.layout.dialog_doc_opts)
        // Clears translucent status, draws the system bar background transparent and lays content
        // out behind the status bar.
        with(opts.window!!) {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        val typeIcon: Int
        val typeName: String

        // Matching is exact and case-sensitive, so "DOCX" falls to the unknown branch.
        when (f.extension) {
            "docx" -> {
                typeIcon = R.drawable.doc
                typeName = "文档"
            }
            "xlsx" -> {
                typeIcon = R.drawable.xsl
                typeName = "表格"
            }

            "pptx" -> {
                typeIcon = R.drawable.ppt
                typeName = "演示"
            }

            "pdf" -> {
                typeIcon = R.drawable.pdf
                typeName = "PDF"
            }
            else -> {
                typeIcon = R.drawable.doc_type_unknown
                typeName = "未知"
            }
        }

        // Sizes use integer division and drop the remainder: 3,500,000 bytes gives "3M", 2048
        // gives "2kb", and exactly 1024 is not above 1024, so it prints "1024" with no unit.
        val size = if (f.length() > 1024 * 1024) {
            "${f.length() / 1024 / 1024}M"
        } else if (f.length() > 1024) {
            "${f.length() / 1024}kb"
        } else {
            "${f.length()}"
        }
        // Uses the device's default locale and time zone for the last-modified time.
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(f.lastModified()))

        opts.findViewById<View>(R.id.close).setOnClickListener {
            opts.cancel()
        }
        opts.findViewById<ImageView>(R.id.typeIcon).setImageResource(typeIcon)
        opts.findViewById<TextView>(R.id.name).text = f.nameWithoutExtension
        opts.findViewById<TextView>(R.id.info).text = "$typeName | $time | $size"

        opts.findViewById<RecyclerView>(R.id.opts).withItems {
            add(OptsListItem(
                R.drawable.edit_file,
                "编辑文件"
            ) {
                if (!User.isLogin()) {
                    requireContext().showToast("请先登录")
                    startActivity(Intent(requireContext(), LoginActivity::class.java))
                    return@OptsListItem
                }

                if (!User.isVip() && !isFreeTrial()) {
                    startActivity(Intent(requireContext(), VipActivity::class.java))
                    requireContext().showToast("需要 VIP 才可以使用")
                    return@OptsListItem
                }

                EditorActivity.launch(
                    requireContext(),
                    f.path
                )

                // The options dialog closes only after a successful launch; the early returns
                // leave it open.
                opts.dismiss()
            })
            add(OptsListItem(
                R.drawable.share_file,
                "分享文件"
            ) {
                if (!User.isLogin()) {
                    requireContext().showToast("请先登录")
                    startActivity(Intent(requireContext(), LoginActivity::class.java))
                    return@OptsListItem
                }

                // Unlike opening a file, sharing checks only VIP status, so a free trial does not
                // allow it.
                if (!User.isVip()) {
                    startActivity(Intent(requireContext(), VipActivity::class.java))
                    requireContext().showToast("需要 VIP 才可以使用")
                    return@OptsListItem
                }

                val shareIntent = Intent(Intent.ACTION_SEND)
                // Builds a content URI under the authority packageName + ".fileprovider", and the
                // read-grant flag lets the app picked in the chooser open the file.
                val uri = FileProvider.getUriForFile(
                    requireContext(),
                    requireContext().packageName + ".fileprovider", f
                )
                shareIntent.type = getContentType(f.extension)
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(Intent.createChooser(shareIntent, "分享"))
            })
            add(OptsListItem(
                R.drawable.rename_file,
                "重命名"
            ) {
                // Stops AutoSize density adaptation on the activity before the rename dialog is
                // built.
                AutoSizeConfig.getInstance().isLog = true
                AutoSizeConfig.getInstance().stop(requireActivity())

                showRenameDialog(requireActivity(), f)
            })
            add(OptsListItem(
                R.drawable.delete_file,
                "删除文件"
            ) {
                // The delete result is not checked; the list is rebuilt either way.
                f.delete()
                opts.dismiss()

                updateUI()
            })
        }

        opts.show()

        optsDialog = opts
    }

    fun showRenameDialog(context: Activity, f: File) {
       EditText(context).apply editText@{
            // Sets horizontal padding of 15dp on each side and keeps the existing top and bottom
            // padding.
            setPadding(context.dpToPx(15f), paddingTop, context.dpToPx(15f), paddingBottom)

            layoutParams =
                ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    marginStart = context.dpToPx(15f)
                    marginEnd = context.dpToPx(15f)
                }

           AlertDialog.Builder(context).apply {
               setTitle("请输入新文件名")
                   .setView(this@editText)
                   .setNegativeButton("取消") { d, _ ->
                       d.cancel()
                   }
               // The new file comes from LocalFile.createFile with the typed name and the old
               // extension, so the extension cannot be changed here.
               setPositiveButton("确定") { d, _ ->
                   val name = text.toString()
                   f.renameTo(
                       LocalFile.createFile(
                           name,
                           f.extension
                       ))

                   d.dismiss()

                   // Closes the options dialog that started the rename, so the user lands back on
                   // the refreshed list.
                   optsDialog?.dismiss()

                   updateUI()
               }

               setOnDismissListener {
               }
           }.create().show()

           // show() returns without waiting for input, so AutoSize restarts right after the dialog
           // appears, converting density against a 375dp design width.
           AutoSizeConfig.getInstance().restart()
           AutoSize.autoConvertDensity(requireActivity(), 375f, true)
        }
    }

    companion object {
        /**
         * Stores the enum ordinal, which init turns back into a DocListType, so both sides rely on
         * the same constant order.
         */
        fun newInstance(type: DocListType): FileListFragment {
            return FileListFragment().apply {
                arguments = Bundle().apply {
                    putInt(
                        "type",
                        type.ordinal
                    )
                }
            }
        }
    }
}
