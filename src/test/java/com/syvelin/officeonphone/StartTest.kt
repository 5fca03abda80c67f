/*
 * Walks the first launch from Splash's consent dialog to MainActivity. MainActivity is built from
 * the very intent Splash started, so it sees the same extras. The stub server starts once for the
 * class.
 */
package com.syvelin.officeonphone

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.syvelin.officeonphone.ui.MainActivity
import com.syvelin.officeonphone.ui.Splash
import com.syvelin.officeonphone.utils.Preference
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The app's start: App is created and reports the device to the stub server, Splash asks for
 * consent and opens MainActivity with its tabs.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun agreeingToPrivacyOpensMainWithThreeTabs() {
        val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
        // Confirming consent makes Splash start MainActivity.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()

        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertEquals(3, main.findViewById<TabLayout>(R.id.tabs).tabCount)
        // The device report from app start arrives asynchronously, so the test waits until
        // update_user_id has been stored.
        waitUntil { Preference.sharedPreferences.getString("update_user_id", "") != "" }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun stubs() = startStubs()
    }
}
