/*
 * Shows the app name and a version line, and closes on the back button.
 */
package com.syvelin.officeonphone.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.base.BaseActivity
import com.syvelin.officeonphone.utils.getAppVersionName

class AboutUs : BaseActivity() {
    override fun getLayoutId() = R.layout.about_us

    override fun onCreate(savedInstanceState: Bundle?) {
        // Views are looked up after super.onCreate, which has already set the about_us layout.
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.name).setText(R.string.app_name)
        findViewById<TextView>(R.id.info).text = "版本 ${getAppVersionName()}"
    }
}
