/*
 * Builds navigation actions from the settings screen; the only route leads to radio details and
 * carries a hasTrack flag in its arguments bundle.
 */
package com.seldefen.radioselsalvador.settings

import android.os.Bundle
import androidx.navigation.NavDirections
import com.seldefen.radioselsalvador.R

/**
 * Cannot be instantiated; callers get directions through the companion's toRadioDetails.
 */
class SettingsFragmentDirections private constructor() {
    private data class ActionSettingsFragmentToRadioDetailsFragment(val hasTrack: Boolean = false) : NavDirections {
        override fun getActionId() = R.id.action_settingsFragment_to_radioDetailsFragment

        override fun getArguments() = Bundle().apply {
            putBoolean("hasTrack", hasTrack)
        }
    }

    companion object {

        fun toRadioDetails(hasTrack: Boolean): NavDirections = ActionSettingsFragmentToRadioDetailsFragment(hasTrack)
    }
}
