/*
 * Builds a wallet WAP payment request from a charge JSON and runs it in a WebView. The
 * credential's url plus its other fields, joined as key=value pairs, go into channelName, and a
 * bundled local page loads first. The WebView client opens channelName once that page finishes,
 * and loadPending makes a later finish of the same page end the activity with the stored result.
 * Success is detected by a #PayResult fragment, a result_url prefix match, or fixed wallet URLs
 * checked before loading.
 */
package com.pingplusplus.android.wap

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import com.pingplusplus.android.PaymentPageController
import com.pingplusplus.android.WebViewEx
import org.json.JSONObject

class BaifubaoWapPayment(activity: Activity, chargeJson: JSONObject) :
    PaymentPageController(activity, chargeJson) {
    /**
     * Stays true until the local page finishes once, telling its first load apart from a later
     * return to it.
     */
    private var loadPending = true
    private var resultUrl: String? = null
    override fun loadMockPayment(chargeJson: JSONObject) {
        val extra = chargeJson.getJSONObject("extra")
        resultUrl = extra.optString("result_url")
        val credential = chargeJson.getJSONObject("credential")
        val bfbObj = credential.getJSONObject("bfb_wap")
        val urlString = bfbObj.optString("url")
        val paramList = ArrayList<String>()
        // Example: credential {url: U, a: 1, b: 2} gives pairs a=1 and b=2, so channelName becomes
        // U?a=1&b=2 in key iteration order.
        for (key in bfbObj.keys()) {
            if ("url" == key) continue
            val strings = ArrayList<String>()
            strings.add(key)
            strings.add(bfbObj.getString(key))
            paramList.add(TextUtils.join("=", strings))
        }
        // A credential holding only url leaves no parameters and ends with an invalid_credential
        // error before any page loads.
        if (paramList.size == 0) {
            paymentActivity.finishWithError("fail", "invalid_credential")
            return
        }
        channelName = urlString + "?" + TextUtils.join("&", paramList)
        val localUrl = "file:///android_asset/pingpp_web.html"
        loadPage(localUrl, null)
    }

    override fun setupWebViewClient() {
        webView!!.webViewClient = PayWebViewClient()
    }

    inner class PayWebViewClient : WebViewEx.WebViewClientBase() {
        override fun onPageFinished(view: WebView, url: String) {
            // The local page loads first; only then is the wallet URL opened
            if ("file:///android_asset/pingpp_web.html" == url && loadPending) {
                loadPending = false
                webView!!.loadUrl(channelName)
            } else if ("file:///android_asset/pingpp_web.html" == url && !loadPending) {
                paymentActivity.finishWithResult(paymentActivity.payResult)
            } else if ("file:///android_asset/pingpp_web.html" != url) {
                // Any remote page finishing hides the progress bar.
                progressBar.visibility = View.GONE
            }
            // A #PayResult fragment marks a finished payment
            if (url.endsWith("#PayResult")) {
                paymentActivity.payResult = "success"
                paymentSuccess = true
            }
            super.onPageFinished(view, url)
        }

        override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {
            super.onPageStarted(view, url, bitmap)
            if (resultUrl != null) {
                if (url.startsWith(resultUrl!!)) {
                    // With ignoreResultUrl set, reaching result_url finishes at once as success;
                    // otherwise success is only recorded and the page stays open.
                    if (ignoreResultUrl) {
                        paymentActivity.finishWithResult("success")
                    } else {
                        paymentActivity.payResult = "success"
                        paymentSuccess = true
                    }
                }
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // The transaction URL records success but lets the load go on, while the wallet home
            // URL ends the activity with the recorded result.
            if ("https://www.baifubao.com/wap/0/wallet/0/transaction/0" == url) {
                paymentActivity.payResult = "success"
            } else if ("https://m.baifubao.com/" == url) {
                paymentActivity.finishWithResult(paymentActivity.payResult)
            } else if (url.contains("http://wappass.baidu.com/passport/reg?") || url.contains(
                    "http://wappass.baidu.com/passport/getpass?"
                ) || url.contains("http://wappass.baidu.com/passport/agreement?")
            ) {
                // Registration, password and agreement pages go to openUrl, and returning true
                // keeps them out of this WebView.
                openUrl(url)
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }
}
