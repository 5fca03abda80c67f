// Stand-in for the payment SDK's entry point (billing is not rebuilt): it opens PaymentActivity,
// which answers unpaid unless a test's own call pays.
package com.pingplusplus.android

import android.app.Activity
import android.content.Intent

object Pingpp {
    const val REQUEST_CODE_PAYMENT = 0x1ff

    @JvmStatic
    fun createPayment(activity: Activity, chargeJson: String) {
        activity.startActivityForResult(
            Intent(activity, PaymentActivity::class.java).putExtra(PaymentActivity.EXTRA_CHARGE, chargeJson),
            REQUEST_CODE_PAYMENT
        )
    }
}
