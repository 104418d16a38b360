package com.seldefen.radioselsalvador.domain

import androidx.lifecycle.MutableLiveData

/**
 * Factory function for creating an empty ITunesTrack instance.
 *
 * @return An ITunesTrack instance initialized with empty strings, zeros and `false`.
 */
fun emptyITunesTrack(): ITunesTrack
{
	// Positional arguments must follow ITunesTrack's constructor order and types exactly, or
	// fields get swapped.
	return ITunesTrack(
		"", "",
		0, 0, 0,
		"", "", "", "", "", "", "", "", "", "", "", "",
		0f, 0f,
		"", "", "",
		0, 0, 0, 0, 0,
		"", "", "",
		false
	)
}

typealias ITunesTrackLiveData = MutableLiveData<ITunesTrack>
