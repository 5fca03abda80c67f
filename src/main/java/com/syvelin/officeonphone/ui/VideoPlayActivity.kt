/*
 * Plays one video from the URL and title passed in the launch intent, and lists the other video
 * titles from `FileServer` under it. `loadVideo` handles both the first intent and any later one
 * delivered to `onNewIntent`, and skips the reload when the URL matches the one already playing.
 * For each URL it keeps a play-info record in preferences: a random creation time and play count
 * on first sight, then a bumped count on each load. The player field is assigned in `loadVideo`,
 * and the pause, resume and back handlers depend on it being set.
 */
package com.syvelin.officeonphone.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.base.BaseActivity
import com.syvelin.officeonphone.data.VideoPlayInfo
import com.syvelin.officeonphone.http.FileServer
import com.syvelin.officeonphone.utils.Preference
import com.syvelin.officeonphone.utils.dpToPx
import com.syvelin.officeonphone.utils.withItems
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

class VideoPlayActivity : BaseActivity() {
    lateinit var videoPlayer: StandardGSYVideoPlayer
    var currentUrl: String? = null

    override fun getLayoutId() = R.layout.activity_video_play

    companion object {
        /**
         * Launches this activity with the url, title and index extras; `loadVideo` requires url
         * and title to be non-null.
         */
        fun play(context: Activity, index: Int, title: String, url: String) {
            val intent = Intent(context, VideoPlayActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            intent.putExtra("index", index)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.back).setOnClickListener { finish() }
        loadVideo(intent!!)
        findViewById<RecyclerView>(R.id.otherVideos).let {
            it.addItemDecoration(GridItemDecoration(this.dpToPx(15f)))
            val titles = FileServer.getVideoTitles()

            it.withItems {
                // Each entry reopens this activity through `play`, using the entry's index, its
                // title and the URL the tick item hands to its callback.
                titles.mapIndexed { index, title -> TickItem(index, title) { play(this@VideoPlayActivity, index, title, it) } }.map {
                    add(it)
                }
            }
        }
    }

    private fun loadVideo(intent: Intent) {
        val url = intent.getStringExtra("url")!!
        // Repeating the current URL keeps playback going instead of restarting it.
        if (url == currentUrl) {
            return
        }
        val index = intent.getIntExtra("index", -1)
        currentUrl = url
        val title = intent.getStringExtra("title")!!
        findViewById<TextView>(R.id.name).text = title

        // Stored info gets a small random bump in play count on every visit
        val infoJson = Preference.sharedPreferences.getString(url, null)
        // An existing record keeps its creation time, and its count rises by 0 to 49, e.g. 2000
        // becomes 2000–2049.
        var info = infoJson?.let {  Preference.gson.fromJson(it, VideoPlayInfo::class.java) }?.let { VideoPlayInfo(it.createTime, it.playCount + (50 * Math.random()).toLong()) }
        if (info == null) {
            // New record: created 3 to 9 whole days before now, with a count of 1000 to 10999.
            info = VideoPlayInfo(System.currentTimeMillis() - 86400_000 * (3+Math.random() * 7).toLong(), (1000+10000 * Math.random()).toLong())
        }
        Preference.save(url, info)
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm").format(
            Date(info.createTime)
        )
        // Counts above 1000 are shown in thousands with one decimal plus the pattern's suffix,
        // e.g. 12345 shows as 12.3; 1000 or less is shown as a plain number.
        val playCount = if(info.playCount >1000) DecimalFormat("0.0k观看").format((info.playCount / 1000.0)) else "${info.playCount}"
        findViewById<TextView>(R.id.info).text = "$time | $playCount"
        // The player is looked up again on every load, and the URL, autoplay flag and title are
        // set up before playback starts.
        videoPlayer = findViewById(R.id.player)
        videoPlayer.setUp(url, true, title)

        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(true)

        // The player's own orientation handling is switched off.
        videoPlayer.setNeedOrientationUtils(false)

        videoPlayer.startPlayLogic()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        loadVideo(intent!!)
    }

    override fun onPause() {
        super.onPause()
        videoPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        videoPlayer.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every player held by the shared `GSYVideoManager`, not only this screen's.
        GSYVideoManager.releaseAllVideos()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Clears the player's callbacks after the default back handling has run.
        videoPlayer.setVideoAllCallBack(null)
    }
}
