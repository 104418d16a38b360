package com.seldefen.radioselsalvador.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.seldefen.radioselsalvador.database.entity.DBRadio

/**
 * Room database for app-wide persistence.
 *
 * Encapsulates access to local storage for radio channel data used by the application.
 * This class is the central access point to the local SQLite database and exposes
 * the [RadioDao] for querying and modifying radio stations.
 *
 * ### Usage
 * This database is typically instantiated via [getDatabase].
 * Use [RadioDao] for all queries and updates related to radio stations.
 */
@Database(entities = [DBRadio::class], version = 2, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    /**
     * Room generates this accessor; any change to DBRadio's columns needs the version above
     * raised, because Room checks the stored schema on open.
     */
    abstract fun radioDao(): RadioDao
}
