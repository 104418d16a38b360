package com.seldefen.radioselsalvador.domain

import android.os.Parcelable
import com.seldefen.radioselsalvador.database.entity.DBRadio
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import java.text.Normalizer

/**
 * A radio station as the app shows and plays it. Every parameter has a default, so Gson can build
 * it from the stored JSON through the no-arg constructor.
 */
@Parcelize
data class Radio(
	val id: String = "",
	val name: String = "",
	val audioUrl: String = "",
	val slogan: String = "",
	val tags: String = "",
	val genre: String = "",
	val quality: String = "",
	val village: String = "",
	val country: String = "",
	val state: String = "",
	val endorsements: String = "",
	var unavailable: Boolean = false,
	val website: String = "",
	val language: String = "",
	val dateCreated: String = "",
	val revisionVersion: String = "",
	val isFavorite: Boolean = false,
	/** Text the stream sends when it has no "Artist - Title" track info. */
	var extraInfo: String = ""
) : Parcelable {
	val favorized: Boolean get() = isFavorite

	/** Endorsements are the station's likes, used for sorting. */
	val likes: String get() = endorsements

	/** The text a search query matches: lower case, without accents, like the query. */
	@IgnoredOnParcel
	val data: String
		get() = Normalizer.normalize("$name $tags $genre $village $state".lowercase(), Normalizer.Form.NFD)
			.replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
}

/** Maps this radio to its database entity with the given favorite state. */
fun Radio.asDatabaseModel(favorite: Boolean): DBRadio = DBRadio(
	id = id, name = name, slogan = slogan, audioUrl = audioUrl, tags = tags, genre = genre,
	quality = quality, village = village, country = country, endorsements = endorsements,
	unavailable = unavailable, website = website, state = state, language = language,
	dateCreated = dateCreated, revisionVersion = revisionVersion, isFavorite = favorite
)
