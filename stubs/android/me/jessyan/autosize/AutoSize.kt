// Stand-in for the screen adaptation library: it scales an activity's DisplayMetrics so that the
// screen is the given number of dp wide (or high), and restores the system density on cancel.
package me.jessyan.autosize

import android.app.Activity
import android.content.res.Resources
import android.util.DisplayMetrics

object AutoSize {
    @JvmStatic
    fun autoConvertDensity(activity: Activity, sizeInDp: Float, isBaseOnWidth: Boolean) {
        if (AutoSizeConfig.getInstance().isStop) return
        val system = Resources.getSystem().displayMetrics
        val density = (if (isBaseOnWidth) system.widthPixels else system.heightPixels) / sizeInDp
        apply(activity.resources.displayMetrics, density, density * system.scaledDensity / system.density)
    }

    @JvmStatic
    fun autoConvertDensityBaseOnWidth(activity: Activity, designWidthInDp: Float) =
        autoConvertDensity(activity, designWidthInDp, true)

    @JvmStatic
    fun cancelAdapt(activity: Activity) {
        val system = Resources.getSystem().displayMetrics
        apply(activity.resources.displayMetrics, system.density, system.scaledDensity)
    }

    private fun apply(metrics: DisplayMetrics, density: Float, scaledDensity: Float) {
        metrics.density = density
        metrics.scaledDensity = scaledDensity
        metrics.densityDpi = (density * DisplayMetrics.DENSITY_DEFAULT).toInt()
    }
}
