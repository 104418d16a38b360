package com.seldefen.radioselsalvador.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One result of the iTunes search API, with its fields in the API's order.
 */
@Parcelize
data class ITunesTrack(
	val wrapperType: String,
	val kind: String,
	val artistId: Long,
	val collectionId: Long,
	val trackId: Long,
	val artistName: String?,
	val collectionName: String,
	val trackName: String?,
	val collectionCensoredName: String,
	val trackCensoredName: String,
	val artistViewUrl: String,
	val collectionViewUrl: String,
	val trackViewUrl: String,
	val previewUrl: String,
	val artworkUrl30: String,
	val artworkUrl60: String,
	val artworkUrl100: String,
	val collectionPrice: Float,
	val trackPrice: Float,
	val releaseDate: String?,
	val collectionExplicitness: String,
	val trackExplicitness: String,
	val discCount: Int,
	val discNumber: Int,
	val trackCount: Int,
	val trackNumber: Int,
	val trackTimeMillis: Long,
	val country: String,
	val currency: String,
	val primaryGenreName: String,
	val isStreamable: Boolean
) : Parcelable
