package com.syvelin.officeonphone

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.dalnotor.cadphone.data.viewmodel.VideoAdViewModel
import com.pingplusplus.android.PaymentActivity
import com.pingplusplus.android.PaymentPageController
import com.pingplusplus.android.Pingpp
import com.pingplusplus.android.wap.BaifubaoWapPayment
import com.syvelin.officeonphone.data.User
import com.syvelin.officeonphone.ui.FreeVideoAdDialog
import com.syvelin.officeonphone.ui.LoginActivity
import com.syvelin.officeonphone.ui.PayItem
import com.syvelin.officeonphone.ui.PurchaseNotesActivity
import com.syvelin.officeonphone.ui.VipActivity
import com.syvelin.officeonphone.ui.VipItem
import com.syvelin.officeonphone.utils.ItemAdapter
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class VipPaymentTest {
    @After
    fun loggedOut() = User.logout()

    private fun vip() = Robolectric.buildActivity(VipActivity::class.java).setup().get()

    @Test
    fun buyingWhileLoggedOutGoesToLoginAndNotesOpen() {
        val vip = vip()
        vip.findViewById<View>(R.id.buy).performClick()
        assertEquals(LoginActivity::class.java.name, vip.nextStarted())
        vip.findViewById<View>(R.id.restorePurchase).performClick()
        assertEquals(LoginActivity::class.java.name, vip.nextStarted())
        vip.findViewById<View>(R.id.purchaseNotes).performClick()
        assertEquals(PurchaseNotesActivity::class.java.name, vip.nextStarted())
    }

    @Test
    fun buyingTheSelectedProductPaysThroughTheSdkAndShowsTheVipPanel() {
        login()
        val vip = vip()
        val products = vip.findViewById<RecyclerView>(R.id.products)
        val payMethod = vip.findViewById<RecyclerView>(R.id.payMethod)
        products.clickRow(1)
        payMethod.clickRow(1)
        assertEquals(listOf(false, true, false), (products.adapter as ItemAdapter).map { (it as VipItem).isSelected })
        assertEquals(listOf(false, true), (payMethod.adapter as ItemAdapter).map { (it as PayItem).isSelected })

        vip.findViewById<View>(R.id.buy).performClick()
        waitUntil { shadowOf(vip).peekNextStartedActivityForResult() != null }
        val started = shadowOf(vip).nextStartedActivityForResult
        assertEquals(Pingpp.REQUEST_CODE_PAYMENT, started.requestCode)
        val charge = JSONObject(started.intent.getStringExtra(PaymentActivity.EXTRA_CHARGE)!!)
        assertEquals("alipay" to 3600, charge.getString("channel") to charge.getInt("amount"))

        // Left unpaid: back in the SDK's page cancels, and the waiting dialog closes.
        val unpaid = Robolectric.buildActivity(PaymentActivity::class.java, started.intent).setup().get()
        unpaid.onBackPressed()
        assertEquals("cancel", shadowOf(unpaid).resultIntent.getStringExtra("pay_result"))
        shadowOf(vip).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(unpaid).resultIntent)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // The test pays the charge; the SDK page reports success and the app polls the order.
        vip.findViewById<View>(R.id.buy).performClick()
        waitUntil { shadowOf(vip).peekNextStartedActivityForResult() != null }
        val paying = shadowOf(vip).nextStartedActivityForResult.intent
        assertTrue(StubServer.pay(JSONObject(paying.getStringExtra(PaymentActivity.EXTRA_CHARGE)!!).getString("id")))
        val payment = Robolectric.buildActivity(PaymentActivity::class.java, paying).setup().get()
        bridge(payment, "success")
        shadowOf(vip).receiveResult(paying, Activity.RESULT_OK, shadowOf(payment).resultIntent)
        waitUntil { vip.findViewById<View>(R.id.vipPart).visibility == View.VISIBLE }
        assertTrue(User.isVip())
        assertEquals(View.GONE, vip.findViewById<View>(R.id.noVipPart).visibility)
        assertTrue(vip.findViewById<android.widget.TextView>(R.id.expireInfo).text.endsWith("到期"))
        vip.job.cancel()
    }

    @Test
    fun restorePurchaseShowsTheVipPanelOfAPaidUser() {
        val user = login()
        StubServer.pay(createOrder(user, "forever"))
        val vip = vip()
        assertEquals(View.GONE, vip.findViewById<View>(R.id.vipPart).visibility)
        vip.findViewById<View>(R.id.restorePurchase).performClick()
        waitUntil { vip.findViewById<View>(R.id.vipPart).visibility == View.VISIBLE }
        assertTrue(User.user!!.expirationTime > 4_000_000_000L)
    }

    /** Calls the SDK page's JS bridge as the test-mode page does. */
    private fun bridge(payment: PaymentActivity, result: String?) {
        val web = payment.findViewById<WebView>(payment.resources.getIdentifier("pingpp_webView", "id", payment.packageName))
        val sdk = shadowOf(web).getJavascriptInterface("PingppSDK")
        sdk.javaClass.getMethod("testmodeResult", String::class.java).invoke(sdk, result)
    }

    private fun payment(charge: JSONObject) = Robolectric.buildActivity(PaymentActivity::class.java,
        Intent().putExtra(PaymentActivity.EXTRA_CHARGE, charge.toString())).setup().get()

    @Test
    fun testModePageEndsWithTheBridgesResult() {
        val charge = JSONObject().put("id", "ch_1").put("channel", "wx").put("livemode", false)
        val cases = mapOf("success" to ("success" to null), "cancel" to ("cancel" to "user_cancelled"),
            "fail" to ("fail" to "channel_returns_fail"), "error" to ("fail" to "testmode_notify_failed"),
            "other" to ("fail" to "unknown_error"), null to ("fail" to "unknown_error"))
        for ((result, expected) in cases) {
            val payment = payment(charge)
            assertEquals(PaymentPageController::class.java, payment.controller!!.javaClass)
            bridge(payment, result)
            val data = shadowOf(payment).resultIntent
            assertEquals(expected, data.getStringExtra("pay_result") to data.getStringExtra("error_msg"))
            assertTrue(payment.isFinishing)
        }
    }

    @Test
    fun walletPaymentOpensTheWalletAfterItsLocalPage() {
        val local = "file:///android_asset/pingpp_web.html"
        val charge = JSONObject().put("id", "ch_2").put("channel", "bfb_wap")
            .put("extra", JSONObject().put("result_url", "http://shop.example/result"))
            .put("credential", JSONObject().put("bfb_wap", JSONObject().put("url", "http://wallet.example/pay").put("order", "7")))
        val payment = payment(charge)
        assertTrue(payment.controller is BaifubaoWapPayment)
        val web = payment.findViewById<WebView>(payment.resources.getIdentifier("pingpp_webView", "id", payment.packageName))
        assertEquals(local, shadowOf(web).lastLoadedUrl)
        val client = shadowOf(web).webViewClient
        client.onPageFinished(web, local)
        assertEquals("http://wallet.example/pay?order=7", shadowOf(web).lastLoadedUrl)
        client.onPageStarted(web, "http://shop.example/result?ok=1", null)
        assertFalse(payment.isFinishing)
        client.onPageFinished(web, local)
        assertEquals("success", shadowOf(payment).resultIntent.getStringExtra("pay_result"))

        charge.put("credential", JSONObject().put("bfb_wap", JSONObject().put("url", "http://wallet.example/pay")))
        val invalid = payment(charge)
        assertEquals("invalid_credential", shadowOf(invalid).resultIntent.getStringExtra("error_msg"))
        assertTrue(invalid.isFinishing)
    }

    @Test
    fun freeVideoAdDialogAndPrivilege() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var watched = false
        val dialog = FreeVideoAdDialog(activity) { watched = true }
        dialog.show()
        dialog.findViewById<View>(R.id.ad).performClick()
        assertTrue(watched && !dialog.isShowing)
        dialog.show()
        dialog.findViewById<View>(R.id.vip).performClick()
        assertEquals(VipActivity::class.java.name, activity.nextStarted())
        assertFalse(dialog.isShowing)

        val model = App.videoAdModel
        var seen: Boolean? = null
        model.adStatus.observeForever(Observer { seen = it })
        model.setPrivilege(true)
        waitUntil { seen == true }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun stubs() = startStubs()
    }
}
