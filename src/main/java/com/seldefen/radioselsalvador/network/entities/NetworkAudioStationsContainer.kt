package com.seldefen.radioselsalvador.network.entities

/**
 * NetworkAudioStationsContainer holds a list of radio stations as key/value maps.
 *
 * This is to match with the network object
 */
data class NetworkAudioStationsContainer(val networkRadios: List<HashMap<String, String>>)
