/*
 * Base for the app's activities. onCreate applies the window setup before setting the subclass's
 * layout, so subclasses call super.onCreate first and find their views afterwards.
 */
package com.syvelin.officeonphone.base

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

/**
 * Sets the layout from getLayoutId(); in full screen mode the content draws under a transparent
 * status bar, as the app's dialogs do.
 */
abstract class BaseActivity : AppCompatActivity() {

    open val isUseFullScreenMode = true

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isUseFullScreenMode) {
            // Clearing the translucent flag and adding the bar-background flag are both needed for
            // statusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        setContentView(getLayoutId())
    }
}
