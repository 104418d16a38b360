/*
 * Provides the argument-free navigation action from radio details to settings, and the private
 * constructor stops anyone creating instances.
 */
package com.seldefen.radioselsalvador.radios

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.seldefen.radioselsalvador.R

class RadioDetailsFragmentDirections private constructor() {
    companion object {
        fun actionToSettingsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_radioDetailsFragment_to_settingsFragment)
    }
}
