/*
 * Shows a web page in a WebView, taking the URL and header title from intent extras. The companion
 * object builds those extras, including two fixed pages for the service agreement and the privacy
 * policy. Coroutines launched from the activity run on the main thread under a Job that ends with
 * the activity.
 */
package com.syvelin.officeonphone.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.base.BaseActivity

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import me.jessyan.autosize.internal.CancelAdapt

class WebviewActivity : BaseActivity(), CoroutineScope, CancelAdapt {
    lateinit var job: Job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The job is created here, so coroutineContext must not be read before onCreate.
        job = Job()

        findViewById<View>(R.id.back).setOnClickListener {
            finish()
        }

        val webView = findViewById<WebView>(R.id.webview)
        webView.settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            cacheMode = WebSettings.LOAD_DEFAULT
            domStorageEnabled = true
        }
        // The "url" extra is required, and the non-null assertion throws if it is absent. The
        // launch method always supplies it.
        webView.loadUrl(intent.getStringExtra("url")!!)
        findViewById<TextView>(R.id.title).text = intent.getStringExtra("title")
    }

    /**
     * Combining the job with the main dispatcher lets onDestroy cancel every coroutine started
     * from this scope.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    companion object {
        /**
         * The title defaults to an empty string, which leaves the header text blank.
         */
        fun launch(context: Context, url: String, title: String = "") {
            val intent = Intent(context, WebviewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }

        /**
         * Opens the service agreement page.
         */
        fun showUserAgree(context: Context) =
            launch(context, "http://docs.example:9000/word_use.html", "服务协议")

        /**
         * Opens the privacy policy page.
         */
        fun showPrivacy(context: Context) =
            launch(context, "http://docs.example:9000/word_private.html", "隐私政策")
    }
}
