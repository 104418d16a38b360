/*
 * Builds one shared Room database on the first call, then returns that same instance to every
 * later caller.
 */
package com.seldefen.radioselsalvador.database

import android.content.Context
import androidx.room.Room

private lateinit var INSTANCE: AppDatabase

fun getDatabase(context: Context): AppDatabase
{
	// Locking on the class means concurrent first calls build only one instance.
	synchronized(AppDatabase::class.java) {
		if (!::INSTANCE.isInitialized) {
			// Tables are dropped and rebuilt when the schema version changes.
			INSTANCE = Room.databaseBuilder(
				context.applicationContext,
				AppDatabase::class.java,
				"app_database"
			).fallbackToDestructiveMigration().build()
		}
	}
	return INSTANCE
}
