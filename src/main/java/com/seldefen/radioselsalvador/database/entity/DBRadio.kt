package com.seldefen.radioselsalvador.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Room entity representing a saved Radio in the local database.
 *
 * This entity is used for persisting Radio objects.
 *
 * ### Table
 * - **Table Name**: `radios`
 *
 * ### Primary Key
 * - [id]: A string uniquely identifying each radio.
 *
 * ### Fields
 * Mirrors most of the fields of [Radio], including the favorite status.
 *
 * ### Related Classes
 * @see Radio - The domain model this entity mirrors.
 * @see DBRadio.asDomainModel - Conversion function to reconstruct [Radio] from [DBRadio].
 */
@Entity(
	tableName = "radios",
	indices = [Index(value = ["id"], unique = true)]  // Unique index on id
)
/**
 * Inserts use REPLACE, so writing an instance built with defaults overwrites the whole row,
 * resetting a stored isFavorite to false. Instances that never set id all share id "0" and would
 * replace each other. Every column needs a value here, so a new column must be added to
 * asDomainModel and needs a database version bump.
 */
data class DBRadio(
	@PrimaryKey @ColumnInfo(name = "id") var id: String = "0",
	@ColumnInfo(name = "name") var name: String = "",
	@ColumnInfo(name = "slogan") var slogan: String = "",
	@ColumnInfo(name = "audioUrl") var audioUrl: String = "",
	@ColumnInfo(name = "tags") var tags: String = "",
	@ColumnInfo(name = "genre") var genre: String = "",
	@ColumnInfo(name = "quality") var quality: String = "",
	@ColumnInfo(name = "village") var village: String = "",
	@ColumnInfo(name = "country") var country: String = "",
	@ColumnInfo(name = "endorsements") var endorsements: String = "",
	@ColumnInfo(name = "unavailable") var unavailable: Boolean = false,
	@ColumnInfo(name = "website") var website: String = "",
	@ColumnInfo(name = "state") var state: String = "",
	@ColumnInfo(name = "language") var language: String = "",
	@ColumnInfo(name = "dateCreated") var dateCreated: String = "",
	@ColumnInfo(name = "revisionVersion") var revisionVersion: String = "",
	/**
	 * Whether this radio has been marked as a favorite by the user.
	 *
	 * This value is stored in the local SQLite database to persist the favorite status.
	 *
	 * Default is `false`.
	 */
	@ColumnInfo(name = "isFavorite") var isFavorite: Boolean = false
)
