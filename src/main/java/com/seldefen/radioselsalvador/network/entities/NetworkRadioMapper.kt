/*
 * Converts network station data into DBRadio rows, either from a typed NetworkRadio or from the
 * container's raw maps keyed by the one-letter names. Both paths turn the unavailable string into
 * a Boolean that is true only for "1".
 */
package com.seldefen.radioselsalvador.network.entities

import com.seldefen.radioselsalvador.database.entity.DBRadio

/**
 * Map a NetworkRadio to a database entity
 */
fun asDatabaseModel(radio: NetworkRadio): DBRadio {
    // location is stored as village. isFavorite is always false for rows built here, whatever the
    // station had before.
    return DBRadio(
        id = radio.id,
        name = radio.name,
        slogan = radio.slogan,
        audioUrl = radio.audioUrl,
        tags = radio.tags,
        genre = radio.genre,
        quality = radio.quality,
        village = radio.location,
        country = radio.country,
        endorsements = radio.endorsements,
        unavailable = radio.unavailable == "1",
        website = radio.website,
        state = radio.state,
        language = radio.language,
        dateCreated = radio.dateCreated,
        revisionVersion = radio.revisionVersion,
        isFavorite = false
    )
}

/**
 * Each map becomes one DBRadio, in list order, and an empty list gives an empty array. Values are
 * trimmed and a missing key becomes "", so " 1 " counts as unavailable here but not in the
 * NetworkRadio path, which compares untrimmed. isFavorite is not passed, so DBRadio's own default
 * applies.
 */
fun NetworkAudioStationsContainer.asDatabaseModel(): Array<DBRadio> {
    return networkRadios.map { station ->
        DBRadio(
            id = station["i"]?.trim() ?: "",
            name = station["n"]?.trim() ?: "",
            slogan = station["z"]?.trim() ?: "",
            audioUrl = station["a"]?.trim() ?: "",
            tags = station["t"]?.trim() ?: "",
            genre = station["g"]?.trim() ?: "",
            quality = station["q"]?.trim() ?: "",
            village = station["v"]?.trim() ?: "",
            country = station["c"]?.trim() ?: "",
            endorsements = station["e"]?.trim() ?: "",
            unavailable = station["u"]?.trim() == "1",
            website = station["w"]?.trim() ?: "",
            state = station["s"]?.trim() ?: "",
            language = station["l"]?.trim() ?: "",
            dateCreated = station["d"]?.trim() ?: "",
            revisionVersion = station["r"]?.trim() ?: ""
        )
    }.toTypedArray()
}
