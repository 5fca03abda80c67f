// Stand-in for the payment SDK's activity (billing is not rebuilt): it shows the page controller
// for the charge and finishes with pay_result, error_msg and extra_msg. Its result starts unpaid.
package com.pingplusplus.android

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.pingplusplus.android.wap.BaifubaoWapPayment
import org.json.JSONObject

class PaymentActivity : Activity() {
    var payResult = "cancel"
    var controller: PaymentPageController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val charge = JSONObject(intent.getStringExtra(EXTRA_CHARGE) ?: "{}")
        controller = when {
            charge.optString("channel") == "bfb_wap" -> BaifubaoWapPayment(this, charge)
            !charge.optBoolean("livemode") -> PaymentPageController(this, charge)
            else -> null.also { finishWithError("fail", "invalid_charge") }
        }
    }

    override fun onBackPressed() {
        controller?.g() ?: finishWithResult(payResult)
    }

    fun finishWithResult(result: String) = finishWithError(result, null)

    fun finishWithError(result: String, errorMsg: String?, extraMsg: String? = null) {
        setResult(RESULT_OK, Intent().putExtra("pay_result", result).putExtra("error_msg", errorMsg).putExtra("extra_msg", extraMsg))
        finish()
    }

    companion object {
        const val EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE"
    }
}
