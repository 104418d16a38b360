package com.seldefen.radioselsalvador.database.entity

import com.seldefen.radioselsalvador.domain.Radio

/**
 * Converts this [DBRadio] to a [Radio].
 *
 * This extension function maps all relevant fields from the persisted [DBRadio]
 * entity back to its corresponding [Radio] domain model.
 *
 * @return A [Radio] representing the same radio station as this [DBRadio].
 * @see asDomainModel For mapping a list of entities.
 */
fun DBRadio.asDomainModel(): Radio {
	// Named arguments keep this mapping correct even though the order differs from the
	// constructor. Carrying isFavorite across is what lets favorite status reach the domain model;
	// omitting a field falls back silently.
	return Radio(
		id = id,
		name = name,
		audioUrl = audioUrl,
		slogan = slogan,
		tags = tags,
		genre = genre,
		quality = quality,
		village = village,
		country = country,
		state = state,
		endorsements = endorsements,
		unavailable = unavailable,
		website = website,
		language = language,
		dateCreated = dateCreated,
		revisionVersion = revisionVersion,
		isFavorite = this.isFavorite
	)
}


/**
 * Converts a list of [DBRadio] entities to [Radio] domain objects.
 *
 * This is a batch-mapping helper for processing multiple database radio entries.
 *
 * @return A list of [Radio] objects.
 * @see asDomainModel For individual conversion.
 */
@Suppress("unused")
fun List<DBRadio>.asDomainModel(): List<Radio> = map { it.asDomainModel() }
