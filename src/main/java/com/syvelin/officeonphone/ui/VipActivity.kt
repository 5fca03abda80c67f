/*
 * Runs a membership purchase screen: the user picks one of three plans and one of two payment
 * channels, the server creates an order, and the charge data it returns is handed to the Ping++
 * SDK to take the payment. The SDK reports back through onActivityResult, which on success starts
 * checkPayingResult polling the order state on an IO coroutine. Once the order is paid,
 * checkPayingResult reloads the user from the server and updateUIToVip switches the layout to its
 * member view. chargeId and waitPayingDialog are shared by the buy handler, the dialog buttons and
 * the polling, so chargeId has to be set by a successful create-order response before any poll
 * runs.
 */
package com.syvelin.officeonphone.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pingplusplus.android.Pingpp
import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.base.BaseActivity
import com.syvelin.officeonphone.data.User
import com.syvelin.officeonphone.http.CreateOrderParams
import com.syvelin.officeonphone.http.HttpResult
import com.syvelin.officeonphone.http.LoginResult
import com.syvelin.officeonphone.http.QueryOrderParams
import com.syvelin.officeonphone.http.Server
import com.syvelin.officeonphone.utils.Item
import com.syvelin.officeonphone.utils.dpToPx
import com.syvelin.officeonphone.utils.showLoading
import com.syvelin.officeonphone.utils.showToast
import com.syvelin.officeonphone.utils.withItems

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import kotlin.coroutines.CoroutineContext

class VipActivity : BaseActivity(), CoroutineScope {
    /**
     * Created in onCreate and combined with Dispatchers.Main in coroutineContext, so cancelling it
     * in onDestroy cancels every coroutine launched from this activity. The polling loop also
     * checks its isActive flag.
     */
    lateinit var job: Job
    /**
     * Set from the "id" field of the create-order response. Because it is lateinit,
     * checkPayingResult can only read it after that assignment.
     */
    lateinit var chargeId: String

    /**
     * Holds the latest dialog from showWaitPayingDialog. It stays null until buy is first tapped,
     * so the ?. calls elsewhere do nothing before then.
     */
    private var waitPayingDialog: Dialog? = null

    override fun getLayoutId() = R.layout.activity_vip

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()
        findViewById<View>(R.id.back).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.purchaseNotes).setOnClickListener {
            startActivity(Intent(this, PurchaseNotesActivity::class.java))
        }
        findViewById<View>(R.id.restorePurchase).setOnClickListener {
            if (!User.isLogin()) {
                showToast("请先登录")
                startActivity(Intent(this, LoginActivity::class.java))
                return@setOnClickListener
            }
            // Restoring asks the server for the account's current state. A 200 reply replaces the
            // global User, and if that user is a member the screen switches to the member view.
            val dialog = showLoading("检查订单中")
            Server.getServer()
                .checkOrder(User.user!!.token, User.user!!.userId)
                .enqueue(object : Callback<HttpResult<LoginResult>> {
                    override fun onResponse(
                        call: Call<HttpResult<LoginResult>>,
                        response: Response<HttpResult<LoginResult>>
                    ) {
                        dialog.dismiss()
                        // An unsuccessful response or a non-200 code only dismisses the loading
                        // dialog and shows no message.
                        if (response.isSuccessful && response.body()?.code == 200) {
                            val loginRes = response.body()!!.data
                            User.user = User(
                                loginRes.phone,
                                loginRes.UserId,
                                loginRes.token,
                                loginRes.createTime.toLong(),
                                loginRes.isVip,
                                loginRes.expirationTime.toLong()
                            )
                            if (User.isVip()) {
                                // Launching in this scope ties the UI update to job, so it will
                                // not run once onDestroy has cancelled it.
                                launch(Dispatchers.Main) {
                                    updateUIToVip()
                                }
                            }
                        }
                    }

                    override fun onFailure(call: Call<HttpResult<LoginResult>>, t: Throwable) {
                        dialog.dismiss()
                        showToast("网络请求失败，请检查网络")
                    }

                })
        }
        val products = findViewById<RecyclerView>(R.id.products)
        val payMethod = findViewById<RecyclerView>(R.id.payMethod)
        products.addItemDecoration(
            ItemDivider.Builder().setLineHeight(dpToPx(13.5f))
                .setIncludeEdge(false)
                .setLineColor(Color.TRANSPARENT)
                .build()
        )

        // Captured by selectVipProduct and the buy handler. It starts at 0 to match the first
        // item, which is created already selected.
        var selectProductIndex = 0

        // Marks only the item at pos as selected and redraws the whole list, so exactly one plan
        // is highlighted at a time.
        fun selectVipProduct(pos: Int) {
            selectProductIndex = pos
            (products.adapter as List<Item>).forEachIndexed { index, item ->
                (item as VipItem).isSelected = index == selectProductIndex
            }
            products.adapter?.notifyDataSetChanged()
        }

        // The order of these adds sets the index each click passes and the index used by the
        // product code list in the buy handler. For example, tapping the third item sets index 2,
        // which sends "forever".
        products.withItems {
            add(VipItem("年度会员", "￥56.00", "原价268.00", true, true) {
                selectVipProduct(0)
            })
            add(VipItem("月度会员", "￥36.00", "原价168.00") {
                selectVipProduct(1)
            })
            add(VipItem("永久会员", "￥96.00", "原价368.00") {
                selectVipProduct(2)
            })
        }
        payMethod.addItemDecoration(
            ItemDivider.Builder().setLineHeight(dpToPx(15f))
                .setIncludeEdge(false)
                .setLineColor(Color.TRANSPARENT)
                .build()
        )
        // Works the same way as the plan selection. Index 0 is the channel created with its
        // selected flag true.
        var selectPayIndex = 0
        fun selectPayMethod(pos: Int) {
            selectPayIndex = pos
            (payMethod.adapter as List<Item>).forEachIndexed { index, item ->
                (item as PayItem).isSelected = index == selectPayIndex
            }
            payMethod.adapter?.notifyDataSetChanged()
        }
        payMethod.withItems {
            add(PayItem("微信支付", R.drawable.pay_wechat, true) {
                selectPayMethod(0)
            })
            add(PayItem("支付宝支付", R.drawable.pay_ali, false) {
                selectPayMethod(1)
            })
        }
        findViewById<View>(R.id.buy).setOnClickListener {
            if (!User.isLogin()) {
                showToast("请先登录")
                startActivity(Intent(this, LoginActivity::class.java))
                return@setOnClickListener
            }
            // The waiting dialog is shown before the order request, so it is already up when the
            // payment SDK returns to this activity.
            showWaitPayingDialog()
            // Maps the selected indexes to server codes, so these lists must keep the same order
            // as the items added above. For example, plan index 1 and pay index 1 send "month" and
            // "alipay".
            val product = listOf("year", "month", "forever")[selectProductIndex]
            val pay = listOf("wx", "alipay")[selectPayIndex]
            Server.getServer()
                .createOrder(
                    User.user!!.token,
                    User.user!!.userId,
                    CreateOrderParams(product, pay)
                )
                .enqueue(object : Callback<JsonObject> {
                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {

                    }

                    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        // The reply is handled on the UI thread, where Pingpp.createPayment is
                        // called with this activity.
                        runOnUiThread {
                            val obj = response.body()
                            val code = obj?.get("code")
                            // If the code is missing or is not 200, nothing else happens and the
                            // waiting dialog stays open.
                            if (code != null && code.asInt == 200) {

                                val data = obj!!.getAsJsonObject("data")
                                // The charge id is kept for the later order-state queries. The
                                // whole data object is then serialized back to JSON and passed to
                                // the SDK as the charge.
                                chargeId = data.get("id").asString
                                val json = Gson().toJson(data)
                                Pingpp.createPayment(this@VipActivity, json)
                            }
                        }
                    }

                })

        }

        // A user who is already a member sees the member view as soon as the screen opens.
        if(User.isVip()){
            updateUIToVip()
        }
    }

    /**
     * Coroutines launched without a dispatcher run on the main thread, and all of them are
     * children of job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    /**
     * The dialog cannot be cancelled by the user directly, so it closes only through its cancel
     * button, cancelPaying or updateUIToVip. The window flags let it draw behind a transparent
     * status bar.
     */
    private fun showWaitPayingDialog() {
        val dialog = Dialog(this, R.style.Theme_OfficeOnPhone_Dialog)
        dialog.setContentView(R.layout.activity_paying_dialog)
        val window: Window = dialog.window!!
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE.or(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        // The finish button lets the user start the order-state check by hand.
        dialog.findViewById<View>(R.id.finish).setOnClickListener {
            checkPayingResult()
        }
        dialog.findViewById<View>(R.id.cancel).setOnClickListener {
            waitPayingDialog?.cancel()
        }
        dialog.setCancelable(false)
        dialog.show()
        waitPayingDialog = dialog
    }

    private fun checkPayingResult() {
        waitPayingDialog?.apply {
            // Hiding the finish area keeps the user from starting a second polling loop while one
            // is already running.
            findViewById<View>(R.id.finishLayout).visibility = View.GONE
        }
        // Poll the order state for up to one minute
        launch(Dispatchers.IO) {
            val timestamp = System.currentTimeMillis()
            // The loop ends after 60000 ms, when job is cancelled, or when the order reports
            // success.
            while (System.currentTimeMillis() - timestamp < 60000L && job.isActive) {
                val orderState = Server.getServer()
                    .queryOrderState(
                        User.user!!.token,
                        User.user!!.userId,
                        QueryOrderParams(chargeId)
                    ).execute()
                if (orderState.body()?.code == 200) {
                    // The order state alone does not carry membership data, so on "success" the
                    // user profile is fetched again. The break ends polling even if that profile
                    // request fails.
                    if (orderState.body()!!.data == "success") {
                        val userInfo = Server.getServer()
                            .userInfo(User.user!!.token, User.user!!.userId).execute()
                        if (userInfo.body()?.code == 200) {
                            val user = userInfo.body()!!.data
                            User.user = User(
                                user.phone,
                                user.UserId,
                                user.token,
                                user.createTime.toLong(),
                                user.isVip,
                                user.expirationTime.toLong()
                            )
                            if (User.isVip()) {
                                // Views can only be changed on the main thread, so the update is
                                // moved off the IO dispatcher.
                                launch(Dispatchers.Main) {
                                    updateUIToVip()
                                }
                            }
                        }
                        break
                    }
                    // A 200 reply that is not "success" waits 5000 ms before the next query. This
                    // allows roughly twelve checks within the minute, minus the time the requests
                    // take.
                    delay(5000)
                }
            }
        }
    }

    /**
     * Also closes any waiting dialog. It then swaps the non-member parts for the member part and
     * shows the expiry time, formatted in the device's default time zone.
     */
    fun updateUIToVip() {
        waitPayingDialog?.cancel()
        findViewById<View>(R.id.noVipPart).visibility = View.GONE
        findViewById<View>(R.id.buyBtn).visibility = View.GONE
        findViewById<View>(R.id.vipPart).visibility = View.VISIBLE
        val disableDate = SimpleDateFormat("yyyy年M月d日 HH:mm 到期")
        val expireInfo = disableDate.format(Date(User.user!!.expirationTimeMs))
        findViewById<TextView>(R.id.expireInfo).text = expireInfo
    }

    private fun cancelPaying() {
        waitPayingDialog?.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for the Ping++ request code are handled. "success" starts polling and
        // "cancel" closes the waiting dialog, while any other result leaves the dialog open so the
        // user can decide what to do.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                val result: String? = data!!.extras!!.getString("pay_result")
                val errorMsg: String? = data.extras!!.getString("error_msg") // 错误信息
                val extraMsg: String? = data.extras!!.getString("extra_msg")
                Log.e("ping++", "$result, $errorMsg, $extraMsg")
                if (result == "success") {
                    checkPayingResult()
                } else if (result == "cancel") {
                    cancelPaying()
                }
            }
        }
    }
}
