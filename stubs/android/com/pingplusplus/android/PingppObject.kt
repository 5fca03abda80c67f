// Stand-in for the payment SDK's settings (billing is not rebuilt).
package com.pingplusplus.android

class PingppObject {
    var ignoreResultUrl = false
    var ignoreTitleBar = false

    companion object {
        private val instance = PingppObject()

        @JvmStatic
        fun a() = instance
    }
}
