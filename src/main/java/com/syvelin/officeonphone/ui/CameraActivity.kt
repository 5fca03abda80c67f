/*
 * Pressing the button checks the camera permission and asks for it if needed. takePicture then
 * creates a temporary jpg, exposes it through FileProvider and has the camera app write into it. A
 * successful capture starts scan, which sends the photo for recognition on the IO dispatcher and
 * returns to the main thread to close the dialog and either toast or open TextScanResult. All
 * coroutines share job, which onDestroy cancels.
 */
package com.syvelin.officeonphone.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.base.BaseActivity
import com.syvelin.officeonphone.data.LocalFile
import com.syvelin.officeonphone.http.ScanImageServer
import com.syvelin.officeonphone.utils.showLoading
import com.syvelin.officeonphone.utils.showToast
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Takes a picture, has its text recognised and shows it in TextScanResult.
 */
class CameraActivity : BaseActivity(), CoroutineScope {
    lateinit var job: Job
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    private lateinit var photo: File

    /**
     * Launchers are registered as fields because they must be registered before the activity
     * starts. success is false when the user backs out, and then nothing happens.
     */
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        if (success) scan()
    }

    private val requestCamera = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) takePicture() else showToast("请开启相机权限")
    }

    override fun getLayoutId() = R.layout.activity_camera

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()
        findViewById<View>(R.id.back).setOnClickListener { finish() }
        findViewById<View>(R.id.takePicture).setOnClickListener {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePicture()
            } else {
                requestCamera.launch(Manifest.permission.CAMERA)
            }
        }
    }

    private fun takePicture() {
        photo = LocalFile.createTmpFile(ext = "jpg")
        // This authority must equal the one the FileProvider is declared with, or getUriForFile
        // throws IllegalArgumentException.
        val uri: Uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", photo)
        takePicture.launch(uri)
    }

    private fun scan() {
        val loading = showLoading("识别文字中")
        launch(Dispatchers.IO) {
            val text = ScanImageServer.recognizeText(photo)
            // Once onDestroy has cancelled job, this withContext throws instead of running, so a
            // destroyed activity's dialog and views are left alone.
            withContext(Dispatchers.Main) {
                loading.dismiss()
                if (text == null) {
                    showToast("识别失败，请检查网络稍后重试")
                } else {
                    startActivity(Intent(this@CameraActivity, TextScanResult::class.java).putExtra("text", text))
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }
}
