/*
 * Checks rules the app rests on against the real database and view models under Robolectric: the
 * station search order in RadiosViewModel, favoriting, the mapping of network station JSON or maps
 * into DBRadio, and how ITunesTrackLookup picks among search results. Helpers insert stations and
 * observe the LiveData lists forever so their values get filled before they are read. Lookups are
 * asynchronous: the callback stores the result in an AtomicReference that the test polls.
 */
package com.seldefen.radioselsalvador

import com.google.gson.Gson
import com.seldefen.radioselsalvador.database.entity.DBRadio
import com.seldefen.radioselsalvador.domain.ITunesTrack
import com.seldefen.radioselsalvador.domain.Radio
import com.seldefen.radioselsalvador.domain.Track
import com.seldefen.radioselsalvador.network.entities.NetworkAudioStationsContainer
import com.seldefen.radioselsalvador.network.entities.NetworkRadio
import com.seldefen.radioselsalvador.network.entities.asDatabaseModel
import com.seldefen.radioselsalvador.radios.RadiosViewModel
import com.seldefen.radioselsalvador.sync.ITunesTrackLookup
import com.seldefen.radioselsalvador.sync.RadioDatabaseUpdater
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicReference

/** Rules the app rests on: search ordering, favoring, network station mapping and the iTunes track matching. */
@RunWith(RobolectricTestRunner::class)
class RulesTest : AppTestBase() {

    /**
     * The !! fails the test if the list has not been computed yet.
     */
    private fun names(radios: List<Radio>?) = radios!!.map { it.name }

    /**
     * Inserts the stations, then waits until allRadios holds exactly that many and favoriteRadios
     * has a value. observeForever keeps both lists active so their values are computed.
     */
    private fun viewModel(vararg stations: DBRadio): RadiosViewModel {
        runBlocking { stations.forEach { database.radioDao().insert(it) } }
        return RadiosViewModel(database, app.assets).apply {
            allRadios.observeForever {}
            favoriteRadios.observeForever {}
            waitFor("the stations") { allRadios.value?.size == stations.size && favoriteRadios.value != null }
        }
    }

    /**
     * Sets the private "updating" flag on RadioDatabaseUpdater by reflection. The test below shows
     * that while it is true, filter calls leave the filtered lists unchanged.
     */
    private fun setUpdating(updating: Boolean) = RadioDatabaseUpdater::class.java.getDeclaredField("updating")
        .apply { isAccessible = true }.set(RadioDatabaseUpdater, updating)

    @Test
    fun searchPutsMatchesFirstThenTheRestEachByLikesThenNameAndWaitsForThreeLetters() {
        val vm = viewModel(
            DBRadio("1", name = "Onda Cumbia", endorsements = "7"),
            DBRadio("2", name = "Radio Norte", endorsements = "x", tags = "Cumbiá"),
            DBRadio("3", name = "Cumbia Sur", endorsements = "7"),
            DBRadio("4", name = "Radio Centro", endorsements = "1", genre = "Cumbia"),
            DBRadio("5", name = "Radio Oeste", endorsements = "30"),
            DBRadio("6", name = "Radio Este", endorsements = "30", isFavorite = true),
            DBRadio("7", name = "Radio Alta", endorsements = "", village = "cumbia", isFavorite = true))
        // Matches come first: name (1, 3), accent-insensitive tags (2, "Cumbiá"), genre (4) and
        // village (7). Likes order them, with names breaking ties: 7/7 gives Cumbia Sur then Onda
        // Cumbia, then 1 gives Radio Centro. The non-numeric "" and "x" come after that and tie,
        // so Radio Alta precedes Radio Norte. The non-matches follow, 30/30 by name: Radio Este,
        // then Radio Oeste.
        vm.filterAll("cumbia")
        val sorted = listOf("Cumbia Sur", "Onda Cumbia", "Radio Centro", "Radio Alta", "Radio Norte", "Radio Este", "Radio Oeste")
        assertEquals(sorted, names(vm.filteredRadios.value))
        vm.filterFavorites("cumbia")
        // The favourites are 6 and 7. Only Radio Alta matches, so it comes before Radio Este.
        assertEquals(listOf("Radio Alta", "Radio Este"), names(vm.filteredFavorites.value))

        // "cu" has fewer than three letters. With true, both filtered lists become the full lists.
        // With false, the filtered list shows the earlier "cumbia" order again.
        vm.filterBoth("cu", true)
        assertEquals(names(vm.allRadios.value), names(vm.filteredRadios.value))
        assertEquals(names(vm.favoriteRadios.value), names(vm.filteredFavorites.value))
        vm.filterBoth("cu", false)
        assertEquals(sorted, names(vm.filteredRadios.value))

        // While updating, the "oeste" filters are ignored and both lists keep their "cumbia"
        // results.
        setUpdating(true)
        vm.filterAll("oeste")
        vm.filterFavorites("oeste")
        setUpdating(false)
        assertEquals(sorted, names(vm.filteredRadios.value))
        assertEquals(listOf("Radio Alta", "Radio Este"), names(vm.filteredFavorites.value))
    }

    @Test
    fun favorStoresTheFlippedFavoriteState() {
        val vm = viewModel(DBRadio("1", name = "Uno"), DBRadio("2", name = "Dos", isFavorite = true))
        // favor flips each station: Uno becomes a favourite and Dos stops being one. This is
        // checked both in the LiveData and in the DAO.
        vm.favor(vm.allRadios.value!!.first { it.id == "1" })
        vm.favor(vm.allRadios.value!!.first { it.id == "2" })
        waitFor("the flipped states") { names(vm.favoriteRadios.value) == listOf("Uno") }
        assertEquals(listOf(true, false), runBlocking { listOf("1", "2").map { database.radioDao().findById(it)!!.isFavorite } })
    }

    @Test
    fun networkStationsMapFromOneLetterOrLongKeysAndTrimmedMaps() {
        // NetworkRadio reads one-letter keys (i, n, z, v, e, u) as well as long ones (id, name,
        // city, likes). "u" of "1" marks the station unavailable.
        val (short, long) = Gson().fromJson(
            """[{"i":"1","n":"A","z":"S","v":"Izalco","e":"5","u":"1"},{"id":"2","name":"B","city":"Juayúa","likes":"7"}]""",
            Array<NetworkRadio>::class.java)
        asDatabaseModel(short).run {
            assertEquals(listOf("1", "A", "S", "Izalco", "5"), listOf(id, name, slogan, village, endorsements))
            assertTrue(unavailable)
        }
        asDatabaseModel(long).run {
            assertEquals(listOf("2", "B", "Juayúa", "7"), listOf(id, name, village, endorsements))
            assertFalse(unavailable || isFavorite)
        }
        // In map form, values are trimmed (" 7 " becomes "7", and " 1" still marks it
        // unavailable). Missing keys give "", the long key "name" leaves name empty, and "u" of
        // "0" is not unavailable.
        val (trimmed, partial) = NetworkAudioStationsContainer(listOf(
            hashMapOf("i" to " 7 ", "n" to " Siete", "e" to "12 ", "u" to " 1"),
            hashMapOf("i" to "8", "name" to "Ocho", "u" to "0"))).asDatabaseModel()
        assertEquals(listOf("7", "Siete", "12"), listOf(trimmed.id, trimmed.name, trimmed.endorsements))
        assertTrue(trimmed.unavailable)
        assertEquals(listOf("8", "", "", ""), listOf(partial.id, partial.name, partial.slogan, partial.village))
        assertFalse(partial.unavailable)
    }

    /**
     * Track takes the title second and the artist third. fetchTrack answers through a callback,
     * and the AtomicReference carries the result to the test thread for waitFor.
     */
    private fun lookUp(artist: String, title: String): ITunesTrack {
        val found = AtomicReference<ITunesTrack>()
        ITunesTrackLookup().fetchTrack(object : ITunesTrackLookup.TrackLookupCallback {
            override fun onTrackFound(track: ITunesTrack) = found.set(track)
        }, Track("", title, artist, "", "", "", false))
        waitFor("the lookup of $artist - $title") { found.get() != null }
        return found.get()
    }

    @Test
    fun iTunesLookupTakesTheFirstStudioSongWithinFourEditsOfTheStreamTitle() {
        itunes()
        // a live album and a far longer match come before it
        assertEquals("Cumbias del Río", lookUp("Los Tecolotes del Lempa", "Amanecer en Izalco").collectionName)
        // The shown album is the first studio song whose title lies within four edits.
        assertEquals("Fiesta Oriental", lookUp("Sonora Cuscatleca", "Noches de San Miguel").collectionName)
        assertEquals("Octubre", lookUp("Marisol Cañas feat. DJ Pulgarcito", "Luna de Octubre").collectionName)
        // Artist and title swapped still find the same album.
        assertEquals("Cumbias del Río", lookUp("Amanecer en Izalco", "Los Tecolotes del Lempa").collectionName)
        // Dropping "Los " is exactly 4 edits, so it still matches. Dropping "en " as well adds 3
        // more, 7 in all, so the next lookup finds nothing and returns "".
        assertEquals("Cumbias del Río", lookUp("Tecolotes del Lempa", "Amanecer en Izalco").collectionName)
        assertEquals("", lookUp("Tecolotes del Lempa", "Amanecer Izalco").collectionName)
    }

    @Test
    fun iTunesLookupSkipsResultsThatAreNoSongs() {
        // The only result is a music-video, so no song is chosen and collectionName stays "".
        val body = """{"resultCount":1,"results":[{"kind":"music-video","artistName":"Los Tecolotes del Lempa",""" +
            """"trackName":"Amanecer en Izalco","collectionName":"Cumbias del Río"}]}"""
        // A loopback server on port 0 takes a free port. itunes.search.base sends the lookup there
        // and is cleared in finally, so other tests use the default base.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/search") { exchange ->
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        System.setProperty("itunes.search.base", "http://localhost:${server.address.port}")
        try {
            assertEquals("", lookUp("Los Tecolotes del Lempa", "Amanecer en Izalco").collectionName)
        } finally {
            server.stop(0)
            System.clearProperty("itunes.search.base")
        }
    }
}
