package com.seldefen.radioselsalvador.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.seldefen.radioselsalvador.database.entity.DBRadio
import com.seldefen.radioselsalvador.sync.RadioDatabaseUpdater

/**
 * Data Access Object for managing radio stations through [DBRadio].
 *
 * This DAO provides both observable and suspending methods to query or modify
 * radio stations from the Room database. It supports:

 * - Observing all radio stations
 * - Observing only favorite stations
 * - Inserting a new station
 * - Updating existing station data
 *
 * Observable methods are lifecycle-aware via [LiveData].
 * Suspended functions should be called in a coroutine scope.
 */
@Dao
interface RadioDao
{
	/**
	 * Observes all available radio stations as a live stream.
	 *
	 * This method emits the full table whenever it changes.
	 *
	 * @return A [LiveData] list of all radio stations.
	 */
	@Query("SELECT * FROM radios")
	fun observeRadios(): LiveData<List<DBRadio>>

	/**
	 * Observes only radio stations marked as favorites.
	 *
	 * @return A [LiveData] list of favorited stations.
	 */
	@Query("SELECT * FROM radios WHERE isFavorite = 1")
	fun observeFavorites(): LiveData<List<DBRadio>>

	/**
	 * Observes a single radio station by its ID.
	 *
	 * @param id The radio ID to observe.
	 * @return A [LiveData] wrapping the matching [DBRadio], or `null` if not found.
	 */
	@Query("SELECT * FROM radios WHERE id = :id LIMIT 1")
	fun observeRadio(id: String): LiveData<DBRadio?>

	/**
	 * Fetches a single radio station by its ID (non-observable).
	 *
	 * @param id The radio ID to fetch.
	 * @return The [DBRadio] or `null` if not found.
	 */
	@Suppress("unused")
	@Query("SELECT * FROM radios WHERE id = :id LIMIT 1")
	suspend fun findById(id: String): DBRadio?

	/**
	 * Retrieves all radio stations as a one-shot query.
	 *
	 * @return A list of all [DBRadio] entries.
	 */
	@Suppress("unused")
	@Query("SELECT * FROM radios")
	suspend fun getAllOnce(): List<DBRadio>

	/**
	 * Inserts or replaces a radio station.
	 *
	 * @param radio The station to insert or replace.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	suspend fun insert(radio: DBRadio)

	/**
	 * Deletes a given radio station.
	 *
	 * @param radio The station to remove.
	 */
	@Delete
	suspend fun delete(radio: DBRadio)

	/**
	 * Updates an existing radio station in the database.
	 *
	 * @param radio The station to update.
	 */
	@Update(onConflict = OnConflictStrategy.REPLACE)
	suspend fun update(radio: DBRadio)

	/**
	 * Returns an empty [LiveData] of favorites if a database update is in progress,
	 * otherwise returns the actual favorites [LiveData] from [observeFavorites].
	 *
	 * @return A [LiveData] list of favorite radio stations or empty if update is running.
	 */
	fun favoritesOrEmpty(): LiveData<List<DBRadio>> =
		if (RadioDatabaseUpdater.isUpdating) MutableLiveData(emptyList()) else observeFavorites()

	/**
	 * Returns an empty [LiveData] of all radios if a database update is in progress,
	 * otherwise returns the actual radio list from [observeRadios].
	 *
	 * @return A [LiveData] list of all radio stations or empty if update is running.
	 */
	fun radiosOrEmpty(): LiveData<List<DBRadio>> =
		if (RadioDatabaseUpdater.isUpdating) MutableLiveData(emptyList()) else observeRadios()
}
