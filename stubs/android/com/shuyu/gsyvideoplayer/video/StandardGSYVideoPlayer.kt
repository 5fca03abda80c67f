// Stand-in for the video player library's player view (a renderer, not rebuilt): a plain
// android.widget.VideoView playing the URL.
package com.shuyu.gsyvideoplayer.video

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.VideoView
import com.shuyu.gsyvideoplayer.GSYVideoManager

class StandardGSYVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    VideoView(context, attrs) {
    var title: String? = null
        private set
    private var pausedByUser = false

    fun setUp(url: String, cacheWithPlay: Boolean, title: String): Boolean {
        this.title = title
        setVideoURI(Uri.parse(url))
        GSYVideoManager.players.add(this)
        return true
    }

    fun setIsTouchWiget(isTouchWiget: Boolean) {}

    fun setNeedOrientationUtils(needOrientationUtils: Boolean) {}

    fun setVideoAllCallBack(callBack: Any?) {}

    fun startPlayLogic() = start()

    fun onVideoPause() {
        pausedByUser = isPlaying
        pause()
    }

    fun onVideoResume() {
        if (pausedByUser) start()
    }
}
