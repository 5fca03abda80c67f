/*
 * Shared helpers for the Robolectric tests. They start the stub server and pump the main looper
 * until an asynchronous result shows up. They log in and create orders through the app's own
 * Server API, using synchronous execute() calls. They also lay out RecyclerView rows so those rows
 * can be clicked, read started intents, and reset FileProvider's static cache between tests.
 */
package com.syvelin.officeonphone

import android.os.Looper
import com.syvelin.officeonphone.data.User
import com.syvelin.officeonphone.http.LoginParams
import com.syvelin.officeonphone.http.SendCodeParams
import com.syvelin.officeonphone.http.Server
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Starts the stub servers (once) for the tests. */
fun startStubs() = StubServer.start()

/** Runs the main looper until cond holds, as the app's network answers arrive on other threads. */
fun waitUntil(timeoutMs: Long = 30_000, cond: () -> Boolean) {
    // Once the deadline passes, check throws IllegalStateException with "timed out". The default
    // deadline is 30 seconds.
    val end = System.currentTimeMillis() + timeoutMs
    while (!cond()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // idle runs the tasks posted to the main thread, and the 10 ms sleep gives worker threads
        // time to deliver.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    // One last idle runs any tasks posted together with the change that made cond true.
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * This counter gives each default login a new phone. The first call yields "137" + "00000001" =
 * "13700000001", which has eleven digits.
 */
private var phones = 0

/** Logs a phone in on the stub server (a new user unless phone is given), through the app's own API, and stores the user. */
fun login(phone: String = "137" + (++phones).toString().padStart(8, '0')): User {
    startStubs()
    // sendCode makes the stub record a code for the phone, and login then reads that code back.
    // The user is built from the response, with createTime and expirationTime converted to Long.
    Server.getServer().sendCode(SendCodeParams(phone)).execute()
    val data = Server.getServer().login(LoginParams(phone, StubServer.codes[phone]!!)).execute().body()!!.data
    User.user = User(data.phone, data.UserId, data.token, data.createTime.toLong(), data.isVip, data.expirationTime.toLong())
    return User.user!!
}

/** The row at position, laying the list out so that the row exists. */
fun androidx.recyclerview.widget.RecyclerView.row(position: Int): android.view.View {
    // Scrolling, then an exact 1080×4000 measure and layout, binds a holder for the position, so
    // findViewHolderForAdapterPosition finds it.
    scrollToPosition(position)
    measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
        android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

fun androidx.recyclerview.widget.RecyclerView.clickRow(position: Int) = row(position).performClick()

/** The class name of the next activity that activity started. */
fun android.app.Activity.nextStarted(): String? = shadowOf(this).nextStartedActivity?.component?.className

/** Creates an order for the user through the app's API and returns its charge id. */
fun createOrder(user: User, product: String, payWay: String = "wx"): String =
    Server.getServer().createOrder(user.token, user.userId, com.syvelin.officeonphone.http.CreateOrderParams(product, payWay))
        .execute().body()!!.getAsJsonObject("data").get("id").asString

/** FileProvider keeps its roots in a static cache, which would point into an earlier test's folders. */
fun clearFileProviderCache() = (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
    .apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
