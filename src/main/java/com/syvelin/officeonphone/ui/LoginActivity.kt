/*
 * Runs a sign-in screen that uses a phone number and an SMS code. onCreate looks up the views and
 * attaches every click handler, so all the behaviour lives in those listeners. Requesting a code
 * posts the phone number through Server, and any HTTP response starts a coroutine countdown.
 * Signing in posts the phone and code; a body with code 200 becomes a User stored in User.user,
 * and the screen closes. The activity is its own CoroutineScope, tied to a Job made in onCreate
 * and cancelled in onDestroy.
 */
package com.syvelin.officeonphone.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.base.BaseActivity
import com.syvelin.officeonphone.http.HttpResult
import com.syvelin.officeonphone.http.LoginParams
import com.syvelin.officeonphone.http.LoginResult
import com.syvelin.officeonphone.http.SendCodeParams
import com.syvelin.officeonphone.http.Server
import com.syvelin.officeonphone.data.User
import com.syvelin.officeonphone.utils.showLoading
import com.syvelin.officeonphone.utils.showToast
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : BaseActivity(), CoroutineScope {
    lateinit var job: Job
    /**
     * Main dispatcher plus the activity's job: launched coroutines update views on the UI thread
     * and are all cancelled when job is cancelled.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    override fun getLayoutId() = R.layout.activity_login

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must be assigned before any listener calls launch, because coroutineContext reads the
        // lateinit job.
        job = Job()

        val back = findViewById<View>(R.id.back)
        val getCode = findViewById<TextView>(R.id.getCode)
        val phone = findViewById<EditText>(R.id.phone)
        val code = findViewById<EditText>(R.id.code)
        val login = findViewById<Button>(R.id.login)
        val checkbox = findViewById<View>(R.id.checkbox)
        val userAgree = findViewById<View>(R.id.userAgree)
        val privacy = findViewById<View>(R.id.privacy)

        back.setOnClickListener {
            finish()
        }
        privacy.setOnClickListener {
            WebviewActivity.showPrivacy(this)
        }
        userAgree.setOnClickListener {
            WebviewActivity.showUserAgree(this)
        }

        // The checkbox view's selected state is the only record of agreement, and the login
        // handler checks it.
        checkbox.setOnClickListener {
            checkbox.isSelected = !checkbox.isSelected
        }

        getCode.setOnClickListener {
            // Only the length is checked: exactly 11 characters, with no check of the content.
            if (phone.text.length != 11) {
                showToast(this, "请输入正确的电话号码")
                return@setOnClickListener
            }
            if (!getCode.isEnabled) {
                return@setOnClickListener
            }

            // Disabled before the request so repeated taps during the call are ignored. The
            // failure path re-enables it, while any response, even an error status, starts the
            // countdown.
            getCode.isEnabled = false
            val call = Server.getServer().sendCode(SendCodeParams(phone.text.toString()))
            call.enqueue(object : Callback<HttpResult<String>> {
                override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                    getCode.isEnabled = true
                }

                override fun onResponse(
                    call: Call<HttpResult<String>>,
                    response: Response<HttpResult<String>>
                ) {
                    // Count down 60 seconds before another code can be requested
                    launch {
                        // Shows 60 down to 1, one step per second, so the button stays disabled
                        // for about 60 s. Cancelling job in onDestroy stops the loop at delay.
                        var i = 60
                        while (i > 0) {
                            getCode.text = "${i}"
                            delay(1000)
                            i--
                        }
                        getCode.text = "获取"
                        getCode.isEnabled = true
                    }
                }
            })
        }

        login.setOnClickListener {
            if (!checkbox.isSelected) {
                showToast(this, "请阅读并同意用户协议")
                return@setOnClickListener
            }

            // Only the length of the code is checked, six characters; the phone field is sent as
            // it stands.
            if (code.text.length != 6) {
                showToast(this, "请输入正确的验证码")
                return@setOnClickListener
            }
            val dialog = showLoading(this, "登录中")
            val call = Server.getServer()
                .login(LoginParams(phone.text.toString(), code.text.toString()))
            call.enqueue(object : Callback<HttpResult<LoginResult>> {
                override fun onFailure(call: Call<HttpResult<LoginResult>>, t: Throwable) {
                    dialog.dismiss()
                }

                override fun onResponse(
                    call: Call<HttpResult<LoginResult>>,
                    response: Response<HttpResult<LoginResult>>
                ) {
                    dialog.dismiss()
                    val result = response.body()
                    // Only a non-null body with code 200 signs in; any other response just closes
                    // the dialog and leaves the screen open.
                    if (result != null && result.code == 200) {
                        val data = result.data
                        val user = User(
                            data.phone,
                            data.UserId,
                            data.token,
                            data.createTime.toLong(),
                            data.isVip,
                            data.expirationTime.toLong()
                        )
                        User.user = user
                        finish()
                    }
                }
            })
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops any running countdown so it no longer writes to this activity's views.
        job.cancel()
    }
}
