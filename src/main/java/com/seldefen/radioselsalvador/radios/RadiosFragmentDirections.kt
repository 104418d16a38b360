/*
 * Builds the navigation actions that leave the radios screen: one to settings with no arguments,
 * and one to radio details that carries a hasTrack flag. The private constructor leaves the
 * companion factories as the only way in.
 */
package com.seldefen.radioselsalvador.radios

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.seldefen.radioselsalvador.R

class RadiosFragmentDirections private constructor() {
  private data class ActionRadiosBaseFragmentToRadioDetailsFragment(
    val hasTrack: Boolean = false
  ) : NavDirections {
    override fun getActionId() = R.id.action_radiosBaseFragment_to_radioDetailsFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The destination reads the flag under this key.
      result.putBoolean("hasTrack", this.hasTrack)
      return result
    }
  }

  companion object {
    fun actionToSettings(): NavDirections =
        ActionOnlyNavDirections(R.id.action_radiosBaseFragment_to_settingsFragment)

    fun actionToRadioDetails(hasTrack: Boolean): NavDirections =
        ActionRadiosBaseFragmentToRadioDetailsFragment(hasTrack)
  }
}
