/*
 * Runs the account flows under Robolectric against the stub server: app start refreshing the
 * stored user, the splash consent dialog, SMS-code login, the Mine tab, and the user info screen's
 * logout and delete. The tests share static state: User, Preference, and StubServer's devices and
 * codes maps. So each test ends with a logout, and each test reads its expectations from those
 * shared stores. Server answers come back on other threads, so every check on them goes through
 * waitUntil, which idles the main looper between tries.
 */
package com.syvelin.officeonphone

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.syvelin.officeonphone.data.User
import com.syvelin.officeonphone.ui.AboutUs
import com.syvelin.officeonphone.ui.ContactUs
import com.syvelin.officeonphone.ui.LoginActivity
import com.syvelin.officeonphone.ui.MainActivity
import com.syvelin.officeonphone.ui.MineFragment
import com.syvelin.officeonphone.ui.Splash
import com.syvelin.officeonphone.ui.UserInfoActivity
import com.syvelin.officeonphone.ui.WebviewActivity
import com.syvelin.officeonphone.utils.Preference
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/**
 * Activities are built fresh in each test, and their dialogs, toasts and started intents are read
 * back through Robolectric shadows.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /** Statics outlive a test, unlike a process on a phone: the next test starts logged out. */
    @After
    fun loggedOut() = User.logout()

    @Test
    fun appStartRefreshesTheStoredUserAndReportsTheDeviceOnce() {
        // The application object is the app's App class, so calling its onCreate again replays the
        // start-up work inside the same process.
        val app = RuntimeEnvironment.getApplication() as App
        // login() creates a new user on the stub server, which answers that the user is not VIP.
        // Saving a copy with isVip true means the flag can only turn false through the refresh.
        val stored = login()
        // The stored copy claims VIP; the server's answer replaces it.
        stored.copy(isVip = true).save()
        app.onCreate()
        // The token is unchanged, which shows that the refresh replaced only the stored fields and
        // kept the same account.
        waitUntil { !User.isVip() }
        assertEquals(stored.token, User.user!!.token)
        // The device report leaves its id under update_user_id, so a non-empty value shows that
        // the report ran.
        val deviceId = Preference.sharedPreferences.getString("update_user_id", "")!!
        assertTrue(deviceId.isNotEmpty())

        // A token the server does not know: the refresh fails and the stored user stays.
        stored.copy(token = "unknown", isVip = true).save()
        // The stub's device count is taken before the second start. If it is unchanged afterwards,
        // no second report was sent, because an id was already stored.
        val devices = StubServer.devices.size
        app.onCreate()
        // A failed refresh changes nothing the test can wait on, so it sleeps to let the request
        // finish. waitUntil { true } then idles the main looper once, so any callback posted by
        // the failure runs before the asserts.
        Thread.sleep(500)
        waitUntil { true }
        assertTrue(User.isVip())
        assertEquals(deviceId, Preference.sharedPreferences.getString("update_user_id", ""))
        assertEquals(devices, StubServer.devices.size)
    }

    @Test
    fun splashCancelLinksAndLaterLaunch() {
        val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        val content = dialog.findViewById<TextView>(R.id.content)
        // Every ClickableSpan in the whole text is clicked, and each click starts one activity.
        val spans = (content.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        spans.forEach { it.onClick(content) }
        // Started intents come off the queue in click order, so the privacy link's intent is read
        // before the agreement's. This relies on the order of the spans in the text.
        val privacy = shadowOf(splash).nextStartedActivity
        val agreement = shadowOf(splash).nextStartedActivity
        assertEquals(WebviewActivity::class.java.name, agreement.component!!.className)
        assertEquals("http://docs.example:9000/word_use.html" to "服务协议", agreement.getStringExtra("url") to agreement.getStringExtra("title"))
        assertEquals("http://docs.example:9000/word_private.html" to "隐私政策", privacy.getStringExtra("url") to privacy.getStringExtra("title"))

        // Cancel finishes the splash without storing isAgreePrivacy, so a fresh Splash built
        // afterwards shows the dialog again.
        dialog.findViewById<View>(R.id.cancel).performClick()
        assertTrue(splash.isFinishing)
        assertNull(Preference.sharedPreferences.getString("isAgreePrivacy", null))
        val again = Robolectric.buildActivity(Splash::class.java).setup().get()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // With consent stored, the splash shows no new dialog and starts nothing at once.
        // MainActivity starts only after two seconds of looper time.
        Preference.save("isAgreePrivacy", true)
        val dialogs = ShadowDialog.getShownDialogs().size
        val later = Robolectric.buildActivity(Splash::class.java).setup().get()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertNull(later.nextStarted())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(later.isFinishing)
        assertEquals(MainActivity::class.java.name, later.nextStarted())
        // The earlier splash is still waiting on its dialog, and the later one's timer does not
        // finish it.
        assertFalse(again.isFinishing)
    }

    @Test
    fun loginWithSmsCode() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val phone = login.findViewById<EditText>(R.id.phone)
        val code = login.findViewById<EditText>(R.id.code)
        val getCode = login.findViewById<TextView>(R.id.getCode)
        // Ten digits are rejected with the wrong-number toast before any request is sent.
        phone.setText("1381234567")
        getCode.performClick()
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast())

        phone.setText("13912345678")
        getCode.performClick()
        // The countdown starts at "60" once the code request succeeds, and the button stays
        // disabled while it runs.
        waitUntil { getCode.text == "60" }
        assertFalse(getCode.isEnabled)
        // The stub server records the code it sent for each phone, so the test reads the code
        // there.
        val sent = StubServer.codes["13912345678"]!!

        // Login is refused in two steps. Without the agreement checkbox it is refused first. Once
        // the box is checked, a five-digit code is refused as malformed.
        login.findViewById<View>(R.id.login).performClick()
        assertEquals("请阅读并同意用户协议", ShadowToast.getTextOfLatestToast())
        login.findViewById<View>(R.id.checkbox).performClick()
        code.setText("12345")
        login.findViewById<View>(R.id.login).performClick()
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast())

        // This picks a six-digit code that surely differs from the sent one. If the stub sent
        // "000000", the test types "111111"; otherwise it types "000000".
        code.setText(if (sent == "000000") "111111" else "000000")
        login.findViewById<View>(R.id.login).performClick()
        // The wrong code goes to the server. The sleep lets the progress dialog appear, and the
        // wait then runs until it is hidden again. The screen stays open and no user is stored.
        Thread.sleep(500)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == false }
        assertFalse(login.isFinishing)
        assertFalse(User.isLogin())

        code.setText(sent)
        login.findViewById<View>(R.id.login).performClick()
        // Only the right code finishes the screen and stores a user with phone, id, token and
        // creation time filled in.
        waitUntil { login.isFinishing }
        val user = User.user!!
        assertEquals("13912345678", user.phone)
        assertTrue(user.userId.isNotEmpty() && user.token.isNotEmpty() && user.createTime > 0)

        // Advancing 61 seconds of looper time runs the 60-second countdown out. The button text
        // and its enabled state are restored even though the activity is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("获取", getCode.text)
        assertTrue(getCode.isEnabled)
    }

    @Test
    fun mineTab() {
        // The controller is kept so the activity can be paused, stopped and destroyed near the end
        // of the test.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val mine = main.supportFragmentManager.fragments.first { it is MineFragment }
        val view = mine.requireView()
        val list = view.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list)
        // While logged out, both the header and row 0 lead to LoginActivity.
        assertEquals("未登录", view.findViewById<TextView>(R.id.userName).text)
        view.findViewById<View>(R.id.loginLayout).performClick()
        assertEquals(LoginActivity::class.java.name, main.nextStarted())
        list.clickRow(0)
        assertEquals(LoginActivity::class.java.name, main.nextStarted())

        // A fixed phone lets the masked name be checked: "13812345678" shows as "138****5678",
        // keeping the first three and last four digits.
        val user = login("13812345678")
        // The year order is paid on the stub before onResume reloads the header. The user is still
        // not VIP locally until row 0 asks the server.
        StubServer.pay(createOrder(user, "year"))
        mine.onResume()
        assertEquals("138****5678", view.findViewById<TextView>(R.id.userName).text)
        assertEquals("移动办公文档会员", view.findViewById<TextView>(R.id.vipInfo1).text)
        view.findViewById<View>(R.id.loginLayout).performClick()
        assertEquals(UserInfoActivity::class.java.name, main.nextStarted())
        // When logged in, row 0 checks purchases with the server. Once the paid order is found,
        // the user becomes VIP and the header shows an expiry date.
        list.clickRow(0)
        waitUntil { User.isVip() }
        assertEquals("恭喜，已开通会员", view.findViewById<TextView>(R.id.vipInfo1).text)
        assertTrue(view.findViewById<TextView>(R.id.vipInfo2).text.startsWith("到期时间："))

        // Rows 1 to 5 lead to the market page, privacy, agreement, about and contact. The about
        // and contact screens are built from the intents the main screen started, so their own
        // texts and actions can be checked.
        list.clickRow(1)
        assertEquals("market://details?id=com.syvelin.officeonphone", shadowOf(main).nextStartedActivity.dataString)
        list.clickRow(2)
        assertEquals("http://docs.example:9000/word_private.html", shadowOf(main).nextStartedActivity.getStringExtra("url"))
        list.clickRow(3)
        assertEquals("http://docs.example:9000/word_use.html", shadowOf(main).nextStartedActivity.getStringExtra("url"))
        list.clickRow(4)
        val about = Robolectric.buildActivity(AboutUs::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals(main.getString(R.string.app_name), about.findViewById<TextView>(R.id.name).text)
        assertEquals("版本 1.0", about.findViewById<TextView>(R.id.info).text)
        list.clickRow(5)
        val contact = Robolectric.buildActivity(ContactUs::class.java, shadowOf(main).nextStartedActivity).setup().get()
        contact.findViewById<View>(R.id.call_phone).performClick()
        assertEquals(Intent.ACTION_DIAL, shadowOf(contact).nextStartedActivity.action)
        contact.findViewById<View>(R.id.send_mail).performClick()
        assertEquals(Intent.ACTION_SENDTO, shadowOf(contact).nextStartedActivity.action)

        // The user leaves the main screen before the purchase check answers: the answer is kept.
        val before = User.user
        list.clickRow(0)
        // The check runs while the main activity is destroyed. The user was already VIP here, so
        // isVip alone proves nothing. Waiting for User.user to become a different object (!==)
        // shows that the late answer was still stored.
        controller.pause().stop().destroy()
        waitUntil { User.user !== before }
        assertTrue(User.isVip())
    }

    @Test
    fun userInfoLogsOutAndDeletesTheAccount() {
        val user = login()
        var info = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        assertEquals(user.phone, info.findViewById<TextView>(R.id.phone).text)
        // Logout clears both the in-memory user and the stored user file, then finishes the
        // screen.
        info.findViewById<View>(R.id.logout).performClick()
        assertFalse(User.isLogin() || User.userDataFile().exists())
        assertTrue(info.isFinishing)

        // A request that cannot be sent (a token no header can carry) fails: the user stays.
        User.user = user.copy(token = "bad\ntoken")
        // A new screen is built because the one from the logout is finishing.
        info = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        info.findViewById<View>(R.id.deleteUser).performClick()
        // The confirm button in the delete dialog sends the request. The failure shows the network
        // toast and keeps both the user and the screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "网络请求失败，请稍候再试" }
        assertTrue(User.isLogin() && !info.isFinishing)

        User.user = user
        // Confirming again on the same dialog, now with the valid token, deletes the account, logs
        // out and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        waitUntil { info.isFinishing }
        assertFalse(User.isLogin())
        // The account is gone on the server: its token no longer answers.
        assertEquals(401, com.syvelin.officeonphone.http.Server.getServer().userInfo(user.token, user.userId).execute().body()!!.code)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun stubs() = startStubs()
    }
}
