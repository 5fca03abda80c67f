/*
 * Shows scanned text, passed in the intent extra "text", in a scrollable view, and lets the user
 * copy it to the clipboard or turn it into a PDF. The activity is its own coroutine scope:
 * coroutines run on the main dispatcher under a Job created in onCreate and cancelled in
 * onDestroy. The PDF path runs on the IO dispatcher. It writes the text to a temporary txt file
 * and passes that file to ScanImageServer.convertFileToPdf. It then moves the result to a new pdf
 * file and switches back to main to close the loading dialog and show a toast.
 */
package com.syvelin.officeonphone.ui

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.base.BaseActivity
import com.syvelin.officeonphone.data.LocalFile
import com.syvelin.officeonphone.http.ScanImageServer
import com.syvelin.officeonphone.utils.showLoading
import com.syvelin.officeonphone.utils.showToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class TextScanResult : BaseActivity(), CoroutineScope {

    lateinit var job: Job

    override fun getLayoutId(): Int {
        return R.layout.activity_text_scan_result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The job must exist before any launch, because coroutineContext reads this lateinit
        // field.
        job = Job()
        // The `!!` throws if the activity is started without the "text" extra.
        val text = intent.getStringExtra("text")!!
        val view = findViewById<TextView>(R.id.text)
        view.movementMethod = ScrollingMovementMethod.getInstance()
        view.text = text

        findViewById<View>(R.id.back).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.copy).setOnClickListener {
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.text = text
            showToast("复制成功")
        }
        findViewById<View>(R.id.toPDF).setOnClickListener {
            launch(Dispatchers.IO) {
                // The dialog is created on the main thread, and both outcome branches cancel the
                // handle it returns.
                val loading = withContext(Dispatchers.Main) { showLoading("转换 PDF 中") }
                LocalFile.createTmpFile(ext = "txt").let {
                    it.writeText(text)
                    // A null result counts as a failed conversion and runs the elvis branch below.
                    ScanImageServer.convertFileToPdf(it)?.also {
                        it.renameTo(LocalFile.createFile(ext = "pdf"))
                        withContext(Dispatchers.Main){
                            loading.cancel()
                            showToast("转换成功")
                        }
                    } ?: let {
                        withContext(Dispatchers.Main){
                            loading.cancel()
                            showToast("转换失败，请检查网络稍后重试")
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    /**
     * The context is rebuilt on each access, so every launch is tied to the current job and
     * cancelled with it.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
}
