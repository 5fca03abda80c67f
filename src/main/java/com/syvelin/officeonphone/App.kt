/*
 * Application entry point that sets up process-wide state at startup. onCreate stores the instance
 * in the companion object before User.load and two asynchronous Retrofit calls, then creates the
 * shared video ad view model, and finally checks stored privacy consent. One call reports device
 * and app version details and keeps the id returned for the next report; the other refreshes the
 * stored user when a session exists.
 */
package com.syvelin.officeonphone

import android.app.Application
import android.os.Build
import androidx.lifecycle.ViewModelProvider
import com.dalnotor.cadphone.data.viewmodel.VideoAdViewModel
import com.syvelin.officeonphone.data.User
import com.syvelin.officeonphone.http.HttpResult
import com.syvelin.officeonphone.http.LoginResult
import com.syvelin.officeonphone.http.Server
import com.syvelin.officeonphone.http.UpdateUserParams
import com.syvelin.officeonphone.utils.Preference
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class App : Application() {


    companion object {
        /**
         * Set first in onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: App
        fun initAfterProtocol(){
        }
        lateinit var videoAdModel : VideoAdViewModel

    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        User.load()
        updateUserInfoIfLogin()
        newUserStats()
        // Created directly by the factory with the application, so it is held only by this field
        // and not by any activity's ViewModelStore.
        videoAdModel = ViewModelProvider.AndroidViewModelFactory(this).create(VideoAdViewModel::class.java)
        // Boolean values are stored as JSON
        val isAgreePrivacy = Preference.sharedPreferences.getString("isAgreePrivacy", null)?.let {
            Preference.gson.fromJson(it, Boolean::class.javaObjectType)
        }
        // A missing key gives null and a stored false both skip initAfterProtocol; only an
        // explicit true runs it.
        if (isAgreePrivacy == true) {
            initAfterProtocol()
        }
    }

    private fun newUserStats() {
        val model = "${Build.MODEL}:${Build.BRAND}:${Build.VERSION.RELEASE}"
        val packageInfo = packageManager.getPackageInfo(packageName,0)
        val version = packageInfo.versionName
        // Empty on first launch; the id from the reply is saved under the same key so later
        // launches send it back.
        val updateUserId = Preference.sharedPreferences.getString("update_user_id", "") ?: ""
        Server.getServer(true).updateUser(UpdateUserParams(updateUserId,packageName,model,version)).enqueue(object :
            Callback<HttpResult<String>> {
            override fun onResponse(
                call: Call<HttpResult<String>>,
                response: Response<HttpResult<String>>
            ) {
                response.body()?.data?.let {
                    Preference.save("update_user_id",it)
                }
            }

            override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
            }

        })
    }

    private fun updateUserInfoIfLogin() {
        if(User.isLogin()) {
            Server.getServer().userInfo(User.user!!.token,User.user!!.userId)
                .enqueue(object : Callback<HttpResult<LoginResult>> {
                    override fun onResponse(
                        call: Call<HttpResult<LoginResult>>,
                        response: Response<HttpResult<LoginResult>>
                    ) {
                        // Only a reply with code 200 replaces the stored user; other codes and
                        // network failures leave the user loaded from storage unchanged.
                        if(response.body()?.code == 200){
                            response.body()!!.data.apply {
                                User.user = User(
                                    this.phone,
                                    this.UserId,
                                    this.token,
                                    this.createTime.toLong(),
                                    this.isVip,
                                    this.expirationTime.toLong()
                                )
                            }

                        }
                    }

                    override fun onFailure(call: Call<HttpResult<LoginResult>>, t: Throwable) {
                    }

                })
        }
    }
}
