/*
 * Hosts a WebView-based document editor: onCreate wires the WebView, then loads the document
 * passed in the "file" extra on the IO dispatcher while a loading dialog stays up until the page
 * finishes. A page alert is treated as a download address, and the download ends in a rename
 * dialog that closes the activity. Page file-chooser requests are stored in callback and later
 * answered from the camera, gallery or permission-result paths. The activity launchers and job
 * must be set up in onCreate before anything starts them.
 */
package com.syvelin.officeonphone.ui

import android.Manifest
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat

import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.base.BaseActivity
import com.syvelin.officeonphone.data.LocalFile
import com.syvelin.officeonphone.utils.DownloadUtil
import com.syvelin.officeonphone.utils.showLoading
import com.syvelin.officeonphone.utils.showToast

import java.io.File

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.internal.CancelAdapt

class EditorActivity : BaseActivity(), CoroutineScope, CancelAdapt {
    lateinit var job: Job
    private lateinit var headsUpDialog: HeadsUpDialog
    private lateinit var takePictureLauncher: ActivityResultLauncher<Uri>
    private lateinit var openImageLauncher: ActivityResultLauncher<String>
    /**
     * MediaStore entry that launchCamera creates for the camera to write into; the TakePicture
     * result hands it back to the page.
     */
    private var capturedImageUri: Uri? = null
    /**
     * The page's pending file-chooser callback, kept until the camera, gallery or
     * permission-denial path answers it.
     */
    private var callback: ValueCallback<Array<Uri>>? = null
    /**
     * Coroutines start on the main thread as children of job, so cancelling job stops them all.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    /**
     * Source document: its extension names the downloaded copy and its base name prefills the
     * rename dialog.
     */
    var origin: File? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_editor
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        headsUpDialog = HeadsUpDialog(this, "摄像头权限使用说明", "word文档全能王即将向你获取“摄像头”权限，以保证拍照，文字提取等功能正常使用")
        // On success the page receives the captured image's URI, and on cancel it receives null,
        // so the chooser is always released.
        takePictureLauncher =
            registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
                if (success) {
                    capturedImageUri?.let {
                        callback?.onReceiveValue(arrayOf(it))
                    }
                } else {
                    callback?.onReceiveValue(null)
                }
            }

        // GetContent yields null when the user backs out, which passes null to the page.
        openImageLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            callback?.onReceiveValue(uri?.let { arrayOf(it) })
        }
        // Must be set before the launch at the end of onCreate, since coroutineContext reads job.
        job = Job()
        // 获取 WebView 引用
        val webView = findViewById<WebView>(R.id.webview)

        // 配置 WebView 设置
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.allowContentAccess = true
        // Stays visible until onPageFinished, and is also handed to loadDocument.
        val loadingDialog = showLoading(this, "导入文件中")
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // 页面加载完成后关闭加载框
                loadingDialog.dismiss()
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // 处理来自 WebView 的 alert 消息，消息内容为下载地址
                if (message == null) {
                    // Returning false lets WebView show its default alert when there is no message
                    // to use as a URL.
                    return false
                }
                downloadFile(message)
                result?.confirm() // 确认对话框
                // Confirming and returning true means no alert dialog appears; the message is used
                // only as the download URL.
                return true
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // 处理文件上传选择
                callback = filePathCallback
                // Capture requests use the camera, asking for permission first if needed; the
                // permission result picks up the flow in onRequestPermissionsResult.
                if (fileChooserParams?.isCaptureEnabled == true) {
                    // 使用相机拍摄
                    if (ActivityCompat.checkSelfPermission(
                            this@EditorActivity,
                            Manifest.permission.CAMERA
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        launchCamera()
                    } else {
                        headsUpDialog.show()
                        ActivityCompat.requestPermissions(
                            this@EditorActivity,
                            arrayOf(Manifest.permission.CAMERA),
                            REQUEST_CODE
                        )
                    }
                } else {
                    // 选择文件
                    val mimeType = fileChooserParams?.acceptTypes?.firstOrNull { it.isNotBlank() } ?: "*/*"
                    openImageLauncher.launch(mimeType)
                }

                // Returning true means the activity answers callback itself.
                return true
            }
        }
        AutoSize.autoConvertDensity(this, 375f, true)
        AutoSize.cancelAdapt(this)
        val path = intent.extras?.getString("file")
        // The dispatcher argument makes this resolve to CoroutineScope.launch, not the companion's
        // launch(Context, String).
        launch(Dispatchers.IO) {
            loadDocument(path, this@EditorActivity, loadingDialog, webView)
        }
    }


    private fun launchCamera() {
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.TITLE, "MyPicture")
            put(MediaStore.Images.Media.DESCRIPTION, "Photo taken by CameraActivity")
        }
        // The camera output goes to a new MediaStore row created here.
        capturedImageUri =
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        capturedImageUri?.let { takePictureLauncher.launch(it) }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) {
            headsUpDialog.dismiss()

            // An empty grantResults counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera()
            } else {
                // On denial the page gets null, so its chooser is not left waiting.
                callback?.onReceiveValue(null)
                showToast(this, "请开启相机权限")
            }
        }
    }

    private fun downloadFile(url: String) {
        // showLoading runs between the two AutoSize calls, so the dialog is built at the 375
        // baseline and adaptation is then cancelled again.
        AutoSize.autoConvertDensity(this, 375f, true)
        val loadingDialog = showLoading(this, "下载中...")
        AutoSize.cancelAdapt(this)
        // The downloaded copy takes the source document's extension.
        val file = LocalFile.createFile(ext = origin!!.extension)
        DownloadUtil().download(url, file, object : DownloadUtil.OnDownloadListener {
            override fun onDownloadSuccess(file: File?) {
                // runOnUiThread keeps the dialog work on the main thread, whichever thread the
                // listener runs on.
                runOnUiThread {
                    file?.let {
                        showRenameDialog(it)
                    }
                    loadingDialog.dismiss()
                }
            }

            override fun onDownloading(progress: Int) {}
            override fun onDownloadFailed(e: java.lang.Exception?) {
                runOnUiThread {
                    loadingDialog.dismiss()
                    showToast(this@EditorActivity, "下载失败，请检查网络稍后重试")
                }
            }
        })


    }

    /**
     * Both buttons finish the activity. Cancel leaves the download under its generated name;
     * confirm renames it with the same extension.
     */
    private fun showRenameDialog(file: File) {
        val editText = EditText(this)
        if (origin != null) {
            // For example, "report.docx" prefills "report".
            editText.setText(origin!!.nameWithoutExtension)
        }
        val builder = AlertDialog.Builder(this)
        builder.setTitle("请输入新文件名")
            .setView(editText)
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
                finish()
            }
        builder.setPositiveButton("确定") { dialog, _ ->
            val newName = editText.text.toString()
            file.renameTo(LocalFile.createFile(newName, file.extension))
            dialog.dismiss()
            finish()
        }
        builder.create().show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels loadDocument if it is still running when the activity is destroyed.
        job.cancel()
    }


    companion object {
        /**
         * Matches the requestPermissions call to its result in onRequestPermissionsResult.
         */
        val REQUEST_CODE = 0x1001

        /**
         * The path travels as the "file" extra that onCreate reads.
         */
        fun launch(context: Context, path: String) {
            val intent = Intent(context, EditorActivity::class.java)
            intent.putExtra("file", path)
            context.startActivity(intent)
        }
    }
}
