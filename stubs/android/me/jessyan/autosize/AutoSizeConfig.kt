// Stand-in for the screen adaptation library's settings: stop() cancels adaptation until restart().
package me.jessyan.autosize

import android.app.Activity

class AutoSizeConfig private constructor() {
    var isLog = false
    var isStop = false
        private set

    fun stop(activity: Activity) {
        AutoSize.cancelAdapt(activity)
        isStop = true
    }

    fun restart() {
        isStop = false
    }

    companion object {
        private val instance = AutoSizeConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
