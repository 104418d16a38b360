package com.seldefen.radioselsalvador.domain

/**
 * A track as the stream metadata names it; artist is settable so featured artists can be cut off.
 */
data class Track(
	val id: String,
	val title: String,
	var artist: String,
	val album: String,
	val releaseDate: String,
	val artworkUrl: String,
	val isFavorite: Boolean
)

fun emptyTrack(): Track = Track("", "", "", "", "", "", false)
