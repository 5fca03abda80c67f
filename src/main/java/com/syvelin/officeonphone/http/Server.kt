/*
 * Hands out one of two lazily built Retrofit clients for the same base URL. They differ only in
 * their whole-call timeout: 30 seconds normally and 5 for stats.
 */
package com.syvelin.officeonphone.http

import android.os.Handler
import android.os.Looper
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object Server {
    const val BASE_URL = "http://api.example/"

    private val api: Api by lazy { create(30) }
    private val statsApi: Api by lazy { create(5) }

    /**
     * The start-up stats call (isStats) gives up sooner, so a missing network never holds it long.
     */
    fun getServer(isStats: Boolean = false): Api = if (isStats) statsApi else api

    /**
     * The main-thread executor affects only enqueued callbacks; execute(), as ScanImageServer uses
     * it, still returns on the calling thread.
     */
    private fun create(timeoutSeconds: Long): Api = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(OkHttpClient.Builder().callTimeout(timeoutSeconds, TimeUnit.SECONDS).build())
        .addConverterFactory(GsonConverterFactory.create())
        // Callbacks on the main thread, as the callers touch their views there.
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()
        .create(Api::class.java)
}
