/*
 * Converts dp to pixels and reports the display scale factor, reading system metrics except on
 * Android R and later.
 */
package com.seldefen.radioselsalvador.util

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics

object DisplayUtils {
    /**
     * Truncates, so 10 dp at density 2.625 gives 26 px.
     */
    fun dpToPx(dp: Int): Int {
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }

    fun getDensity(context: Context): Float {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 420 dpi divided by 160 gives 2.625.
            context.resources.configuration.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT
        } else {
            Resources.getSystem().displayMetrics.density
        }
    }
}
