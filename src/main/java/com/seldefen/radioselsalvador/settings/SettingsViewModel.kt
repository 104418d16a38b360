/*
 * Empty view model with no state or behavior for the settings screen.
 */
package com.seldefen.radioselsalvador.settings

import androidx.lifecycle.ViewModel

class SettingsViewModel : ViewModel()
