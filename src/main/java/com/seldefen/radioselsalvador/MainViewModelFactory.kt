package com.seldefen.radioselsalvador

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.seldefen.radioselsalvador.database.AppDatabase

/**
 * This class is needed to provide any arguments to the main view model
 */
class MainViewModelFactory( private val app: Application, private val database: AppDatabase? ) : ViewModelProvider.Factory {

	/**
	 * Every request yields a MainViewModel, whatever modelClass is.
	 */
	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		return MainViewModel(app, database) as T
	}
}
