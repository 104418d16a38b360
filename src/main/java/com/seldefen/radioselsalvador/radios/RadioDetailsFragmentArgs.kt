/*
 * Holds the single optional navigation argument hasTrack for the radio details screen and rebuilds
 * it from a Bundle through fromBundle.
 */
package com.seldefen.radioselsalvador.radios

import android.os.Bundle
import androidx.navigation.NavArgs

data class RadioDetailsFragmentArgs(
    val hasTrack: Boolean = false
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RadioDetailsFragmentArgs {
            bundle.classLoader = RadioDetailsFragmentArgs::class.java.classLoader
            val __hasTrack : Boolean
            // If the key is missing, hasTrack is false, the same as the constructor default.
            if (bundle.containsKey("hasTrack")) {
                __hasTrack = bundle.getBoolean("hasTrack")
            } else {
                __hasTrack = false
            }
            return RadioDetailsFragmentArgs(__hasTrack)
        }
    }
}
