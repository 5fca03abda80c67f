/*
 * Shows a grid of video entries. On create it makes the back button finish the screen and adds
 * 15dp grid spacing. It then reads the titles from FileServer and adds one TickItem per title.
 * Clicking an entry opens VideoPlayActivity with that entry's index, its title and the value
 * TickItem passes to its callback.
 */
package com.syvelin.officeonphone.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.base.BaseActivity
import com.syvelin.officeonphone.http.FileServer
import com.syvelin.officeonphone.utils.dpToPx
import com.syvelin.officeonphone.utils.withItems

class VideosActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_ticks_videos

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.back).setOnClickListener { finish() }

        val videos = findViewById<RecyclerView>(R.id.videos).apply { addItemDecoration(GridItemDecoration(dpToPx(15f))) }

        val tickVideosTitles = FileServer.getVideoTitles()
        videos.withItems {
            // The title's index in the list becomes the item's id. mapIndexed builds the items and
            // map only adds each one to the list inside withItems; the list map returns is
            // discarded.
            tickVideosTitles.mapIndexed { i, s -> TickItem(i, s) { VideoPlayActivity.play(this@VideosActivity, i,s,it) } }
                    .map { add(it) }
        }

    }

}
