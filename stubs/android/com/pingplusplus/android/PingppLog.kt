// Stand-in for the payment SDK's log (billing is not rebuilt).
package com.pingplusplus.android

import android.util.Log

object PingppLog {
    fun d(msg: String) = Log.d("PING++", msg)

    fun a(msg: String) = Log.d("PING++", msg)
}
