/*
 * Shows the signed-in user's phone number and offers back, logout and account deletion. Every path
 * reads `User.user!!`, so the screen needs a logged-in user when it opens and when the delete is
 * confirmed. Logout clears the session at once. Deletion goes through a confirm dialog that sends
 * the server request with the user's token and id, then logs out and closes the screen when a
 * reply arrives.
 */
package com.syvelin.officeonphone.ui

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.base.BaseActivity
import com.syvelin.officeonphone.data.User
import com.syvelin.officeonphone.http.HttpResult
import com.syvelin.officeonphone.http.Server
import com.syvelin.officeonphone.utils.showToast

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserInfoActivity: BaseActivity() {

    override val isUseFullScreenMode = false

    private var confirmDeleteDialog: Dialog? = null
    override fun getLayoutId() = R.layout.activity_user

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if no user is stored when the screen is created.
        findViewById<TextView>(R.id.phone).text = User.user!!.phone
        findViewById<View>(R.id.back).setOnClickListener { finish() }

        findViewById<View>(R.id.logout).setOnClickListener {
            // The session is cleared before `finish()`. The toast takes the activity as its
            // context, which is still usable right after `finish()`.
            User.logout()
            finish()
            showToast(this, "已退出登录")
        }

        findViewById<View>(R.id.deleteUser).setOnClickListener {
            showConfirmDeleteDialog()
        }
    }

    /**
     * A new dialog is built on every tap of delete. The field then points at the latest one, which
     * is the dialog the cancel button acts on.
     */
    private fun showConfirmDeleteDialog() {
        val dialog = Dialog(this, R.style.Theme_OfficeOnPhone_Dialog)
        dialog.setContentView(R.layout.dialog_confirm_delete)
        val window = dialog.window!!
        // Clearing translucent status and letting the window draw the bar background lets the
        // status bar show through as transparent. The layout flags extend the dialog's content
        // under it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        dialog.findViewById<View>(R.id.confirm).setOnClickListener {
            // The request runs asynchronously, and the callbacks come back on the main thread, so
            // they can touch views and finish the activity.
            Server.getServer().deleteUser(User.user!!.token, User.user!!.userId).enqueue(object : Callback<HttpResult<String>> {
                override fun onResponse(
                    call: Call<HttpResult<String>>,
                    response: Response<HttpResult<String>>,
                ) {
                    // `onResponse` fires for any HTTP reply, whatever its status or body, so the
                    // account is treated as deleted whenever the server answers at all.
                    User.logout()
                    dialog.dismiss()
                    finish()
                    showToast(this@UserInfoActivity, "已成功注销账户")
                }

                // Only a transport failure lands here; the dialog stays open so the user can retry
                // or cancel.
                override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                    showToast(this@UserInfoActivity, "网络请求失败，请稍候再试")
                }
            })
        }
        dialog.findViewById<View>(R.id.cancel).setOnClickListener {
            confirmDeleteDialog?.cancel()
        }
        dialog.show()
        confirmDeleteDialog = dialog
    }
}
