/*
 * Creates RadiosViewModel with a possibly null database and asset manager, returning it as
 * whatever T is requested without checking modelClass.
 */
package com.seldefen.radioselsalvador.radios

import android.content.res.AssetManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.seldefen.radioselsalvador.database.AppDatabase

class RadiosViewModelFactory(
    private val database: AppDatabase?,
    private val assetManager: AssetManager?
) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RadiosViewModel(database, assetManager) as T
    }
}
