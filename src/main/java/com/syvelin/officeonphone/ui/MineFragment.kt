/*
 * Builds the "mine" tab: it wires the login area and the VIP button, and fills the list with
 * MineListItem rows whose click lambdas open pages or run the order check. checkBuy sends the
 * stored token and user id to the server. On a code-200 reply it replaces the shared User.user
 * with the returned data and redraws the VIP text. onResume masks the phone number and then calls
 * updateVipInfo, which reads the same User state, so the screen reflects any login or purchase
 * made in other screens.
 */
package com.syvelin.officeonphone.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.base.BaseFragment
import com.syvelin.officeonphone.data.User
import com.syvelin.officeonphone.http.HttpResult
import com.syvelin.officeonphone.http.LoginResult
import com.syvelin.officeonphone.http.Server
import com.syvelin.officeonphone.utils.showLoading
import com.syvelin.officeonphone.utils.showToast
import com.syvelin.officeonphone.utils.withItems
import java.text.SimpleDateFormat
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MineFragment : BaseFragment() {
    override fun init() {
        requireView().findViewById<View>(R.id.loginLayout).setOnClickListener {
            // The target is chosen at click time rather than at bind time, so a user who logs in
            // later is sent to UserInfoActivity without re-binding the listener.
            startActivity(Intent(requireActivity(), if (User.isLogin()) UserInfoActivity::class.java else LoginActivity::class.java))
        }
        requireView().findViewById<View>(R.id.goVip).setOnClickListener {
            startActivity(Intent(requireActivity(), VipActivity::class.java))
        }

        // Rows appear in the order they are added; each lambda captures this fragment and runs
        // only when its row is tapped.
        requireView().findViewById<RecyclerView>(R.id.list).withItems {
            add(MineListItem(R.string.check_buy) {
                checkBuy()
            })
            add(MineListItem(R.string.support_us) {
                //点击去好评
                val uri: Uri = Uri.parse("market://details?id=${requireContext().packageName}")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // If no installed app handles the market: URI, startActivity throws and the toast
                // is shown instead of crashing.
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    requireContext().showToast("你手机上还没有应用市场，无法评论")
                }
            })
            add(MineListItem(R.string.privacy_policy) {
                WebviewActivity.showPrivacy(requireActivity())
            })
            add(MineListItem(R.string.user_agree) {
                WebviewActivity.showUserAgree(requireActivity())
            })
            add(MineListItem(R.string.about_us) {
                startActivity(Intent(requireContext(), AboutUs::class.java))
            })
            add(MineListItem(R.string.contact_us) {
                startActivity(Intent(requireContext(), ContactUs::class.java))
            })
        }
    }

    //检查购买
    private fun checkBuy() {
        // The request below needs the token and user id, so a logged-out user is sent to login and
        // the check stops here.
        if (!User.isLogin()) {
            requireContext().showToast("请先登录")
            startActivity(Intent(requireContext(), LoginActivity::class.java))
            return
        }
        val dialog = showLoading(requireActivity(), "检查订单中")
        // The loading dialog is dismissed in both onResponse and onFailure, so it never outlives
        // the request whatever the outcome.
        Server.getServer().checkOrder(User.user!!.token, User.user!!.userId)
            .enqueue(object : Callback<HttpResult<LoginResult>> {
                override fun onResponse(
                    call: Call<HttpResult<LoginResult>>,
                    response: Response<HttpResult<LoginResult>>
                ) {
                    //隐藏加载框
                    dialog.dismiss()
                    if (response.isSuccessful) {
                        val body = response.body()
                        // A non-2xx status, an empty body or any code other than 200 leaves
                        // User.user unchanged and shows no message.
                        if (body != null && body.code == 200) {
                            val data = body.data
                            // The stored user is replaced as a whole with the server's fields, and
                            // the two time values are converted with toLong.
                            User.user = User(
                                data.phone,
                                data.UserId,
                                data.token,
                                data.createTime.toLong(),
                                data.isVip,
                                data.expirationTime.toLong()
                            )
                            // Only the VIP text is refreshed here, while the view exists; the masked
                            // name changes on the next onResume.
                            if (view != null) updateVipInfo()
                        }
                    }
                }

                override fun onFailure(call: Call<HttpResult<LoginResult>>, t: Throwable) {
                    dialog.dismiss()
                    // context? skips the toast when the fragment is already detached by the time
                    // the failure arrives.
                    context?.showToast("网络请求失败，请检查网络")
                }
            })
    }

    override fun onResume() {
        super.onResume()
        if (User.isLogin()) {
            // Characters at indexes 3 through 6 become "*", so "13812345678" shows as
            // "138****5678"; a number shorter than 4 characters is shown unmasked.
            requireView().findViewById<TextView>(R.id.userName).text =
                User.user!!.phone.mapIndexed { index, c ->
                    if (index in 3..6) "*" else c
                }.joinToString("")
        } else {
            requireView().findViewById<TextView>(R.id.userName).text = "未登录"
        }
        // Runs in both branches, so logging out also resets the VIP text.
        updateVipInfo()
    }

    //更新会员信息
    private fun updateVipInfo() {
        if (User.isVip()) {
            // The pattern embeds literal prefix text and uses the device's default locale and time
            // zone.
            val sdf = SimpleDateFormat("到期时间：yyyy年M月d日 HH:mm")
            // expirationTimeMs is passed to Date as epoch milliseconds.
            val format = sdf.format(Date(User.user!!.expirationTimeMs))
            requireView().findViewById<TextView>(R.id.vipInfo1).text = "恭喜，已开通会员"
            requireView().findViewById<TextView>(R.id.vipInfo2).text = format
        } else {
            requireView().findViewById<TextView>(R.id.vipInfo1).text = "移动办公文档会员"
            requireView().findViewById<TextView>(R.id.vipInfo2).text = "6大特权畅享移动办公体验"
        }
    }

    override fun getLayoutId() = R.layout.fragment_mine

    companion object {
        fun newInstance() = MineFragment()
    }
}
