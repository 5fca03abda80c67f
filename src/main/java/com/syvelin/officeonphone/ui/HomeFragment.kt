/*
 * Home screen that lets the user import a picked file or create a blank document, and then opens
 * it in EditorActivity. It also fills three lists: tool shortcuts, video titles from FileServer,
 * and 61 template cards. The import tool and the three blank-document tools run through checkIfVip
 * first. The picker launcher is registered in onAttach, before init wires up the import tool that
 * launches it. createDocument copies a bundled template on an IO coroutine, then switches to the
 * main dispatcher to open the editor.
 */
package com.syvelin.officeonphone.ui

import android.content.Context
import android.content.Intent
import android.provider.OpenableColumns
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.RecyclerView
import com.syvelin.officeonphone.App
import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.base.BaseFragment
import com.syvelin.officeonphone.data.LocalFile
import com.syvelin.officeonphone.data.User
import com.syvelin.officeonphone.http.FileServer
import com.syvelin.officeonphone.utils.dpToPx
import com.syvelin.officeonphone.utils.isFreeTrial
import com.syvelin.officeonphone.utils.showToast
import com.syvelin.officeonphone.utils.withItems
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeFragment : BaseFragment() {
    /**
     * lateinit and set only in onAttach, so launching it before attach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var openDocumentLauncher: ActivityResultLauncher<String>
    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Activity result launchers must be registered before the fragment is started, which is
        // why this is done in onAttach; GetContent yields null when the user cancels.
        openDocumentLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) {uri ->
            if (uri == null) return@registerForActivityResult
            var displayName = ""
            // Only the first row's DISPLAY_NAME is read, so the local copy keeps the picked file's
            // name and extension.
            requireContext().contentResolver.query(uri, null, null, null, null, null)
                    ?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            val displayNameIndex =
                                    cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                            displayName = cursor.getString(displayNameIndex)
                        }
                    }
            // File only splits the name here, e.g. "report.final.docx" gives "report.final" and
            // "docx".
            val displayNameFile = File(displayName)
            val file = LocalFile.createFile(displayNameFile.nameWithoutExtension, displayNameFile.extension)
            // The copy runs inside the result callback; use closes both streams even if copyTo
            // throws.
            requireContext().contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
            requireContext().showToast( "导入成功")
            EditorActivity.launch(requireContext(), file.path)
        }
    }
    override fun init() {
        requireView().findViewById<View>(R.id.goVip).setOnClickListener {
            startActivity(Intent(requireActivity(), VipActivity::class.java))
        }
        // Only the first four tools go through checkIfVip; PDF conversion and text scanning open
        // their screens directly.
        requireView().findViewById<RecyclerView>(R.id.tools).withItems {
            add(ToolsItem(ToolType.IMPORT_FILE, R.drawable.import_file) {
                checkIfVip {
                    openDocumentLauncher.launch("*/*")
                }
            })
            add(ToolsItem(ToolType.NEW_DOC, R.drawable.new_document) {
                checkIfVip {
                    createDocument("docx")
                }
            })
            add(ToolsItem(ToolType.NEW_TABLE, R.drawable.new_table) {
                checkIfVip {
                    createDocument("xlsx")
                }
            })
            add(ToolsItem(ToolType.NEW_PAGE, R.drawable.new_page) {
                checkIfVip {
                    createDocument("pptx")
                }
            })
            add(ToolsItem(ToolType.TO_PDF, R.drawable.to_pdf) {
                startActivity(Intent(requireContext(), ToPdfActivity::class.java))
            })
            add(ToolsItem(ToolType.SCAN_TEXT, R.drawable.scan_text) {
                startActivity(Intent(requireContext(), CameraActivity::class.java))
            })
        }

        val videoTitles = FileServer.getVideoTitles()
        requireView().findViewById<RecyclerView>(R.id.tickVideos).apply {
            // Line colour 0 makes the divider transparent, so it acts as 15dp spacing, outer edges
            // included.
            addItemDecoration(ItemDivider.Builder()
                .setLineHeight(requireContext().dpToPx(15f))
                .setIncludeEdge(true)
                .setLineColor(0)
                .build())
            withItems {
                videoTitles.forEachIndexed { index, s ->
                    add(TickItem(index, s) {
                        // index is the title's position in videoTitles and is handed to the player
                        // together with the title.
                        VideoPlayActivity.play(requireActivity(), index, s, it)
                    })
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.templates).apply {
            addItemDecoration(ItemDivider.Builder()
                .setLineHeight(requireContext().dpToPx(15f))
                .setIncludeEdge(true)
                .setLineColor(0)
                .build())
            withItems {
                // Templates are built by index alone, 0 to 60, and tied to viewLifecycleOwner so
                // they follow the view's lifecycle.
                repeat(61) {
                    add(TemplateItem(it, viewLifecycleOwner))
                }
            }
        }
        requireView().findViewById<View>(R.id.more_ticks).setOnClickListener {
            startActivity(Intent(requireActivity(), VideosActivity::class.java))
        }
        requireView().findViewById<View>(R.id.more_templates).setOnClickListener {
            startActivity(Intent(requireActivity(), TemplatesActivity::class.java))
        }
    }
    /**
     * Checks run in order: not logged in leads to the login screen and stops; VIP runs the action;
     * otherwise a free trial runs it, and anyone else is sent to VipActivity.
     */
    fun checkIfVip(then: () -> Unit) {
        if (!User.isLogin()) {
            requireContext().showToast( "请先登录")
            startActivity(Intent(requireContext(), LoginActivity::class.java))
            return
        }
        if (User.isVip()) {
            then()
        } else if (!isFreeTrial()) {
            startActivity(Intent(requireContext(), VipActivity::class.java))
            requireContext().showToast( "需要 VIP 才可以使用")
        } else {
            then()
        }
    }

    private fun createDocument(ext: String) {
        (requireActivity() as MainActivity).launch(Dispatchers.IO) {
            val file = LocalFile.createTmpFile(ext = ext)
            // Only docx, pptx and xlsx map to bundled assets; any other ext throws before the temp
            // file is written.
            App.instance.assets.open(
                when (ext) {
                    "docx" -> "empty_word.docx"
                    "pptx" -> "empty_page.pptx"
                    "xlsx" -> "empty_table.xlsx"
                    else -> throw RuntimeException("no such template")
                }
            )
                .use { input -> file.outputStream().use { input.copyTo(it) } }
            // Switches to the main dispatcher only after the copy finishes, so the editor opens a
            // fully written file.
            launch(Dispatchers.Main) {
                EditorActivity.launch(requireContext(), file.path)
            }
        }
    }

    companion object {
        fun newInstance(): HomeFragment = HomeFragment()
    }
}
