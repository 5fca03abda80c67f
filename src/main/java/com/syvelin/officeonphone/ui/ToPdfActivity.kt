/*
 * Lists files waiting to become PDFs. The add button opens SelectDocActivity and copies the
 * returned document on the IO dispatcher. The convert button sends each waiting file in turn to
 * ScanImageServer. updateUI rebuilds the list from LocalFile.tmpToPdfFiles(), so the folder
 * contents are the only state. Coroutines share job, which onDestroy cancels.
 */
package com.syvelin.officeonphone.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.RecyclerView
import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.base.BaseActivity
import com.syvelin.officeonphone.data.LocalFile
import com.syvelin.officeonphone.http.ScanImageServer
import com.syvelin.officeonphone.utils.showLoading
import com.syvelin.officeonphone.utils.showToast
import com.syvelin.officeonphone.utils.withItems
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Files waiting to be converted to PDF; the converted PDFs go into the work folder.
 */
class ToPdfActivity : BaseActivity(), CoroutineScope {
    lateinit var job: Job
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private val selectDoc = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        result.data?.data?.let { uri ->
            launch(Dispatchers.IO) { copyPickedFile(this@ToPdfActivity, uri) }
        }
    }

    override fun getLayoutId() = R.layout.activity_to_pdf

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()
        findViewById<View>(R.id.back).setOnClickListener { finish() }
        findViewById<View>(R.id.add).setOnClickListener {
            selectDoc.launch(Intent(this, SelectDocActivity::class.java))
        }
        findViewById<View>(R.id.toPDF).setOnClickListener { convert() }
        updateUI()
    }

    private fun convert() {
        val files = LocalFile.tmpToPdfFiles()
        // An empty list starts no dialog and no coroutine.
        if (files.isEmpty()) return
        val loading = showLoading("转换 PDF 中")
        launch(Dispatchers.IO) {
            var failed = false
            for (file in files) {
                val pdf = ScanImageServer.convertFileToPdf(file)
                // A source is deleted only after its PDF is moved into place, so failures stay
                // listed for the next try. renameTo returning false also counts as a failure. For
                // example, with three files where the second fails, two are removed and the
                // failure toast appears.
                if (pdf != null && pdf.renameTo(LocalFile.createFile(file.nameWithoutExtension, "pdf"))) {
                    file.delete()
                } else {
                    failed = true
                }
            }
            withContext(Dispatchers.Main) {
                loading.dismiss()
                showToast(if (failed) "转换失败，请检查网络稍后重试" else "转换成功")
                updateUI()
            }
        }
    }

    fun updateUI() {
        val list = findViewById<RecyclerView>(R.id.list)
        val files = LocalFile.tmpToPdfFiles()
        list.visibility = if (files.isEmpty()) View.GONE else View.VISIBLE
        findViewById<View>(R.id.emptyView).visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
        // withItems sets a new adapter on each call, so the list always mirrors the folder.
        list.withItems {
            files.forEach { add(ToPDFListItem(it, DeleteFileAndRefresh(this@ToPdfActivity))) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }
}
