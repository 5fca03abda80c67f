/*
 * Runs a mock payment page inside PaymentActivity. The constructor inflates a layout looked up by
 * name, wires its views, configures the WebView and then loads a page built from the charge's
 * channel, id and order id. Page script ends the activity through PaymentBridge, which maps result
 * strings to finishWithResult or finishWithError. HtmlSourceBridge only marks success when page
 * HTML holds a success phrase. That shared paymentSuccess flag decides what a back request does:
 * step back in page history, or finish with the activity's payResult. A missing layout or a load
 * error finishes the activity with fail.
 */
package com.pingplusplus.android

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import org.json.JSONException
import org.json.JSONObject

/**
 * The activity passed in must be a PaymentActivity; any other Activity makes the cast in the
 * constructor throw ClassCastException.
 */
open class PaymentPageController(activity: Activity, chargeJson: JSONObject) {

    protected var webView: WebViewEx?
    protected var paymentActivity: PaymentActivity
    private var rootView: View? = null
    protected lateinit var progressBar: ProgressBar
    protected lateinit var flTitle: FrameLayout
    protected lateinit var mBackIv: ImageView


    /**
     * Holds the single-Uri and the Uri-array forms of a file chooser callback. They are stored by
     * a(callback) and b(callback) and read back through d() and e().
     */
    private var fileCallback: ValueCallback<Uri>? = null
    private var filesCallback: ValueCallback<Array<Uri>>? = null
    protected var channelName: String? = null
    protected var ignoreResultUrl = PingppObject.a().ignoreResultUrl
    private val ignoreTitleBar = PingppObject.a().ignoreTitleBar
    /**
     * Set by HtmlSourceBridge once a success phrase appears. While it is true, g() finishes the
     * activity instead of stepping back in history.
     */
    protected var paymentSuccess = false
    /**
     * While this is false, g() ignores every back request.
     */
    protected var k = true

    init {
        val layout = "activity_pingpp_payment"
        // This instance is kept only when inflation fails; otherwise the field is overwritten by
        // the layout's own pingpp_webView.
        webView = WebViewEx(activity)

        paymentActivity = activity as PaymentActivity

        // The layout is resolved by name at run time. If the host app lacks it, getIdentifier
        // gives 0, and inflating 0 throws into the catch below, which finishes with fail.
        val layoutId: Int = activity.getResources().getIdentifier(layout, "layout",
                activity.getPackageName())
        try {
            rootView = LayoutInflater.from(activity).inflate(layoutId, null)
        } catch (e: Exception) {
            Log.e("PING++", "请导入 " + layout + ".xml 文件")
            paymentActivity.finishWithResult("fail")
        }

        if (rootView != null) {
            // Ids are resolved by name in the host package, in the same way as the layout.
            webView = rootView!!.findViewById<View>(activity.getResources()
                    .getIdentifier("pingpp_webView", "id", activity.getPackageName())) as WebViewEx
            progressBar = rootView!!.findViewById(activity.getResources()
                    .getIdentifier("pingpp_progressbar", "id", activity.getPackageName()))
            flTitle = rootView!!.findViewById(activity.getResources()
                    .getIdentifier("pingpp_title", "id", activity.getPackageName()))
            mBackIv = rootView!!.findViewById(activity.getResources()
                    .getIdentifier("pingpp_back", "id", activity.getPackageName()))

            // The back icon goes through g(), so it follows the same history-or-finish rule.
            mBackIv.setOnClickListener { g() }
            // Settings and the web client are in place before loadMockPayment, so the first page
            // already runs with script enabled and its errors and load end are handled.
            setupWebView()
            h()

            setupWebViewClient()

            try {
                loadMockPayment(chargeJson)
            } catch (e: JSONException) {
                paymentActivity.finishWithError("fail", "invalid_credential")
                e.printStackTrace()
            }

        }
    }

    /**
     * These are the request codes for the single-file and the multi-file chooser: a() gives 1 and
     * b() gives 2.
     */
    private val fileRequestCode = 1
    private val filesRequestCode = 2

    fun a(): Int {
        return fileRequestCode
    }

    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    private fun setupWebView() {

        val webSettings = webView!!.settings
        webSettings.javaScriptEnabled = true

        // 不支持缩放
        webSettings.setSupportZoom(false)

        // Lets page script open windows without a user gesture.
        webSettings.javaScriptCanOpenWindowsAutomatically = true

        //加入domain storage
        webSettings.domStorageEnabled = true

        //修改UA
        val oriUA = webSettings.userAgentString
        // Keeps the original user agent and appends a semicolon, the SDK name and its version; for
        // example, an original X becomes X; name/version.
        val newUA = String.format("%s; %s/%s", oriUA, "PingppAndroidSDK", "2.3.5")
        webSettings.userAgentString = newUA

        webView!!.a(PaymentBridge(paymentActivity),
                "PingppAndroidSDK")
        webView!!.a(PaymentBridge(paymentActivity),
                "PingppSDK")
        webView!!.a(HtmlSourceBridge(),"local_obj")

        // Drops interface names that some older WebView builds register on their own, so those
        // built-in objects are not exposed to page script.
        webView!!.removeJavascriptInterface("accessibility")
        webView!!.removeJavascriptInterface("searchBoxJavaBridge_")
        webView!!.removeJavascriptInterface("accessibilityTraversal")

    }

    /**
     * Shows or hides the back icon and returns this so calls can be chained. It needs a successful
     * inflation, since only then is mBackIv set.
     */
    fun a(hide: Boolean): PaymentPageController {
        mBackIv.visibility = if (hide) View.GONE else View.VISIBLE
        return this
    }

    fun a(callback: ValueCallback<Uri>?) {
        fileCallback = callback
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it. When no app does, the exception is
     * only printed.
     */
    protected fun openUrl(url: String) {
        try {
            val uri = Uri.parse(url)
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = uri
            paymentActivity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Sets rootView as the activity's content on every load. It then requests with GET when
     * postData is null and with a POST carrying postData otherwise.
     */
    fun loadPage(url: String, postData: ByteArray?) {
        paymentActivity.setContentView(rootView)
        if (postData == null) {
            webView!!.loadUrl(url)
        } else {
            webView!!.postUrl(url, postData)
        }
    }

    /**
     * 加载模拟支付页面
     */
    @Throws(JSONException::class)
    protected open fun loadMockPayment(chargeJson: JSONObject) {
        // optString yields an empty string for a missing key, so a charge without order_id takes
        // the first URL. For example, id c1 and channel x give ch_id=c1&channel=x with no or_id.
        val channel = chargeJson.optString("channel")
        val orderNo = chargeJson.optString("order_id")
        val chargeId = chargeJson.optString("id")
        PingppLog.d("模拟支付页面: 支付渠道 " + channel)
        var dataUrl = ""
        if (TextUtils.isEmpty(orderNo)) {
            dataUrl = String.format("https://sissi.pingxx.com/mock.php?ch_id=%s&channel=%s", chargeId, channel)
        } else {
            dataUrl = String.format("https://sissi.pingxx.com/mock.php?ch_id=%s&channel=%s&or_id=%s", chargeId, channel, orderNo)
        }
        PingppLog.a(dataUrl)
        loadPage(dataUrl, null)
    }

    fun b(): Int {
        return filesRequestCode
    }

    fun b(callback: ValueCallback<Array<Uri>>?) {
        filesCallback = callback
    }

    protected fun c(): ProgressBar {
        return progressBar
    }

    fun d(): ValueCallback<Uri>? {
        return fileCallback
    }

    fun e(): ValueCallback<Array<Uri>>? {
        return filesCallback
    }

    protected open fun setupWebViewClient() {
        webView!!.setWebViewClient(PaymentWebClient())

    }

    /**
     * Does nothing while k is false. Otherwise it steps back once while history exists and no
     * success was seen; in every other case it finishes with the activity's current payResult.
     */
    open fun g() {
        if (!k) {
            return
        }
        if (webView != null && webView!!.canGoBack() && !paymentSuccess) {
            webView!!.goBack()
        } else {
            paymentActivity.finishWithResult(paymentActivity.payResult)
        }
    }

    /**
     * Only ever hides the title bar; nothing here shows it again.
     */
    fun h() {
        if (ignoreTitleBar) {
            flTitle.visibility = View.GONE
        }
    }

    /**
     * In paymentResult and setResult, only the exact string success finishes successfully; null
     * and every other string finish with fail and unknown_error.
     */
    internal inner class PaymentBridge(mContext: Context) {
        @JavascriptInterface
        fun paymentResult(result: String?) {
            if (result == null) {
                paymentActivity.finishWithError("fail", "unknown_error")
            } else if (result == "success") {
                paymentActivity.finishWithResult("success")
            } else {
                paymentActivity.finishWithError("fail", "unknown_error")
            }
        }

        @JavascriptInterface
        fun setResult(result: String?) {
            if (result == null) {
                paymentActivity.finishWithError("fail", "unknown_error")
            } else if (result == "success") {
                paymentActivity.finishWithResult("success")
            } else {
                paymentActivity.finishWithError("fail", "unknown_error")
            }
        }

        /**
         * In test mode, success, cancel, fail and error each map to their own code; null or any
         * other string gives unknown_error.
         */
        @JavascriptInterface
        fun testmodeResult(result: String?) {
            if (result == null) {
                paymentActivity.finishWithError("fail", "unknown_error")
                return
            }
            when (result) {
                "success" -> paymentActivity.finishWithResult("success")
                "cancel" -> paymentActivity.finishWithError("cancel", "user_cancelled")
                "fail" -> paymentActivity.finishWithError("fail", "channel_returns_fail")
                "error" -> paymentActivity.finishWithError("fail", "testmode_notify_failed")
                else -> paymentActivity.finishWithError("fail", "unknown_error")
            }
        }

    }



    /**
     * Never finishes the activity. A matching phrase only sets paymentSuccess and payResult, so
     * the next back request finishes with success. Repeated matches set the same values again.
     */
    inner internal class HtmlSourceBridge {
        @JavascriptInterface
        fun showSource(html: String) {
            if (html.contains("支付成功")) {
                paymentSuccess = true
                paymentActivity.payResult = "success"
            }
            if (html.contains("您已购买成功")) {

                paymentSuccess = true
                paymentActivity.payResult = "success"
            }

            if (html.contains("本次消费已计入您的账单")) {
                paymentSuccess = true
                paymentActivity.payResult = "success"

            }

        }
    }

    inner internal class PaymentWebClient : WebViewEx.WebViewClientBase() {


        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Runs after every finished load, including later navigations.
            progressBar.setVisibility(View.GONE)
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String,
                                     failingUrl: String) {
            // Any load error reported here ends the whole payment with fail.
            this@PaymentPageController.paymentActivity.finishWithResult("fail")
        }
    }
}
