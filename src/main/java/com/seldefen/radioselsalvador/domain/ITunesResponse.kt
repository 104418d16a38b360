package com.seldefen.radioselsalvador.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Data class representing the response from the iTunes API.
 *
 * This class encapsulates the results of an iTunes search query.
 *
 * @property resultCount The total number of results returned by the API.
 * @property results A list of [ITunesTrack] objects, each representing a track result from the search.
 */
@Parcelize
data class ITunesResponse(
	val resultCount: Number,
	val results: List<ITunesTrack>
) : Parcelable
