/*
 * Contact screen whose two buttons hand a phone number to the dialer and an address to a mail app.
 */
package com.syvelin.officeonphone.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.base.BaseActivity

class ContactUs : BaseActivity() {
    override fun getLayoutId() = R.layout.contact_us

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.back).setOnClickListener { finish() }
        findViewById<View>(R.id.call_phone).setOnClickListener {
            // ACTION_DIAL only fills in the dialer, so no call permission is needed; a mailto URI
            // on ACTION_SENDTO limits the choice to mail apps.
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000")))
        }
        findViewById<View>(R.id.send_mail).setOnClickListener {
            startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@syvelin.example")))
        }
    }

}
