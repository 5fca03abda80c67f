// Stand-in for the payment SDK's WebView (billing is not rebuilt).
package com.pingplusplus.android

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

class WebViewEx @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    @SuppressLint("JavascriptInterface")
    fun a(bridge: Any, name: String) = addJavascriptInterface(bridge, name)

    open class WebViewClientBase : WebViewClient()
}
