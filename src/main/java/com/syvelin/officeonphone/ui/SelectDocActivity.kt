/*
 * Lists recent non-PDF documents and returns the one the user taps to the caller as a content URI.
 * onCreate wires the back button and calls updateUI, which builds the list once and switches
 * between the list and an empty view.
 */
package com.syvelin.officeonphone.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.base.BaseActivity
import com.syvelin.officeonphone.data.LocalFile
import com.syvelin.officeonphone.utils.withItems

class SelectDocActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_select_doc

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<View>(R.id.back).setOnClickListener {
            finish()
        }
        updateUI()
    }

    private fun updateUI() {
        val rv = findViewById<RecyclerView>(R.id.list)
        val emptyView = findViewById<View>(R.id.emptyView)

        // Only the exact lowercase extension pdf is dropped; every other recent file stays in the
        // list, including files of unknown type.
        val docFiles = LocalFile.recentDocs().filter {
            it.extension != "pdf"
        }
        rv.visibility = if (docFiles.isNullOrEmpty()) View.GONE else View.VISIBLE
        emptyView.visibility = if (docFiles.isNullOrEmpty()) View.VISIBLE else View.GONE

        rv.withItems {
            docFiles.forEach {
                add(SelectDocListItem(it) { file ->
                    setResult(RESULT_OK, Intent().apply {
                        // The authority packageName plus .fileprovider must match the app's
                        // declared FileProvider, and getUriForFile throws for files outside its
                        // configured paths.
                        data = FileProvider.getUriForFile(
                            this@SelectDocActivity,
                            "${packageName}.fileprovider",
                            file
                        )
                    })
                    finish()
                })
            }
        }
    }
}
