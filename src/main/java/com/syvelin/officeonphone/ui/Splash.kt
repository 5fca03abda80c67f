/*
 * Decides at launch whether to show the privacy consent dialog or go straight to the main screen.
 * onCreate reads the stored consent flag; when it is true, goHome waits two seconds, then starts
 * MainActivity and finishes. Otherwise showPrivacyConfirmDialog builds a full-screen dialog that
 * cannot be dismissed and whose text holds two clickable links. Confirming stores the flag, runs
 * App.initAfterProtocol and opens MainActivity; cancelling closes the dialog and the activity.
 */
package com.syvelin.officeonphone.ui

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.syvelin.officeonphone.App
import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.base.BaseActivity
import com.syvelin.officeonphone.utils.Preference
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Splash : BaseActivity() {

    companion object {
        const val TAG="SPLASH"
    }

    private lateinit var content: FrameLayout

    private var confirmPrivacyDialog:Dialog?=null

    override fun getLayoutId() = R.layout.splash

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Boolean values are stored as JSON strings
        val isAgreePrivacyJson=Preference.sharedPreferences.getString("isAgreePrivacy", null)
        // Gson turns the stored string into a nullable Boolean, and a missing key leaves it null.
        val isAgreePrivacy=isAgreePrivacyJson?.let { Preference.gson.fromJson(it, Boolean::class.javaObjectType) }
        // Only a stored true skips the dialog; null and false both lead to it.
        if(isAgreePrivacy==true)
            goHome(2000)
        else{
            showPrivacyConfirmDialog()
        }
        content=findViewById(R.id.content)
    }


    private fun goHome(delay:Long=0) {
        // Because this runs in lifecycleScope, the pending start is cancelled if the activity is
        // destroyed before the delay ends; with the default of 0 it starts at once.
        lifecycleScope.launch {
            delay(delay)
            startActivity(Intent(this@Splash, MainActivity::class.java))
            finish()
        }
    }



    private fun showPrivacyConfirmDialog(){
        val dialog=Dialog(this,R.style.Theme_OfficeOnPhone_Dialog)
        dialog.setContentView(R.layout.dialog_confirm_privacy)

        //全屏透明状态栏
        val window=dialog.window!!
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT;
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // Back presses and taps outside cannot dismiss the dialog, so the user has to choose
        // confirm or cancel.
        dialog.setCancelable(false)
        val agreement="请你务必审慎阅读、充分理解\"服务协议\"和“隐私政策\"各条款，包括但不限于:为了向你提供即时通讯、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息,你可以在设置\"中查看、变更、删除个人信息并管理你的授权你可阅读《服务协议》和《隐私策略》了解详细信息。如你同意，请点击\"同意开始接受我们的服务。"
        val spannableString = SpannableString(agreement)
        // Each span's bounds come from indexOf on the link text, so both markers must stay in the
        // agreement string: a missing one gives -1, and setSpan throws on a negative start.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebviewActivity.showUserAgree(this@Splash)
            }
        }, agreement.indexOf("《服务协议》"), agreement.indexOf("《服务协议》")+"《服务协议》".length,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebviewActivity.showPrivacy(this@Splash)
            }
        }, agreement.indexOf("《隐私策略》"), agreement.indexOf("《隐私策略》")+"《隐私策略》".length,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val contentText=dialog.findViewById<TextView>(R.id.content)
        contentText.setText(spannableString)
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans.
        contentText.setMovementMethod(LinkMovementMethod());
        dialog.findViewById<View>(R.id.confirm).setOnClickListener {
            // Saving the flag makes later launches take the goHome branch in onCreate instead of
            // showing this dialog.
            Preference.save("isAgreePrivacy",true)
            App.initAfterProtocol()
            startActivity(Intent(this,MainActivity::class.java))
            finish()
        }
        if("xiaomi"=="huawei"){
            dialog.findViewById<TextView>(R.id.cancel).text="拒绝"
        }
        dialog.findViewById<View>(R.id.cancel).setOnClickListener {
            // confirmPrivacyDialog is assigned right after show, so it is already set by the time
            // this click can happen.
            confirmPrivacyDialog?.cancel()
            finish()
        }
        dialog.show()
        confirmPrivacyDialog=dialog

    }





}
