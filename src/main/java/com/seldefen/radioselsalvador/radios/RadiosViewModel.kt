/*
 * Supplies the radio screens with the station list, the favorites and search-sorted copies of
 * both. Stations come from the database's radio DAO, or from the radiostations.json asset when
 * there is no database, and are mapped to domain Radio objects. The filter functions sort the
 * current values of the mapped lists and publish them in filteredRadios and filteredFavorites for
 * the fragments to observe. favor writes a toggled flag back through the DAO.
 */
package com.seldefen.radioselsalvador.radios

import android.content.res.AssetManager
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.seldefen.radioselsalvador.database.AppDatabase
import com.seldefen.radioselsalvador.database.entity.DBRadio
import com.seldefen.radioselsalvador.database.entity.asDomainModel
import com.seldefen.radioselsalvador.domain.Radio
import com.seldefen.radioselsalvador.domain.asDatabaseModel
import com.seldefen.radioselsalvador.network.entities.NetworkRadio
import com.seldefen.radioselsalvador.network.entities.asDatabaseModel
import com.seldefen.radioselsalvador.sync.RadioDatabaseUpdater
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.InputStream
import java.nio.charset.StandardCharsets

class RadiosViewModel(private val database: AppDatabase?, private val assetManager: AssetManager?) :
    ViewModel() {

    /**
     * The asset fallback applies when database is null; assetManager is already assigned here
     * because constructor properties initialize first.
     */
    private val radioSource: LiveData<List<DBRadio>> =
        database?.radioDao()?.radiosOrEmpty() ?: loadRadiosFromAssets()
    /**
     * Transformations.map only updates while observed, so value stays null until then; the filter
     * functions treat null as an empty list.
     */
    val allRadios: LiveData<List<Radio>> = Transformations.map(radioSource) {
        Timber.d("Timber: all radios fetched from DB")
        it.asDomainModel()
    }

    private val favoriteSource =
        database?.radioDao()?.favoritesOrEmpty() ?: MutableLiveData(emptyList<DBRadio>())
    val favoriteRadios: LiveData<List<Radio>> = Transformations.map(favoriteSource) { it.asDomainModel() }

    val filteredRadios = MutableLiveData<List<Radio>>()
    val filteredFavorites = MutableLiveData<List<Radio>>()

    var savedState: Parcelable? = null


    private fun loadRadiosFromAssets(): LiveData<List<DBRadio>> {
        val items = mutableListOf<DBRadio>()
        // A null assetManager yields an empty list, and null entries in the JSON are skipped.
        assetManager?.open("radiostations.json")?.use { inputStream ->
            val stationListType = object : TypeToken<List<NetworkRadio?>?>() {}.type
            val stations = Gson().fromJson<List<NetworkRadio?>>(
                inputStream.readStream(),
                stationListType
            )
            stations.forEach {
                it?.let { items.add(asDatabaseModel(it)) }
            }
        }
        return MutableLiveData(items)
    }

    private fun InputStream.readStream(): String {
        // Sizes the buffer from available() and fills it with a single read call before decoding
        // the bytes as UTF-8.
        val byteArray = ByteArray(this.available())
        read(byteArray)
        return String(byteArray, StandardCharsets.UTF_8)
    }

    // likes are stored as text; counts that don't parse sort as 0
    private val likesThenName = compareByDescending<Radio> {
        // Example: likes "12", "5" and "n/a" sort as 12, then 5, then 0; equal counts fall back to
        // name order.
        try {
            Integer.parseInt(it.likes)
        } catch (e: Exception) {
            0
        }
    }.thenBy { it.name }

    fun favor(radio: Radio) {
        viewModelScope.launch {
            Timber.d("Timber: favoring radio: %s", radio.name)
            val radioDao = database?.radioDao()
            // Stores the radio with its favorized flag inverted; nothing happens when there is no
            // database.
            radioDao?.update(radio.asDatabaseModel(!radio.favorized))
        }
    }

    private fun sortRadios(
        radios: List<Radio>,
        query: String,
        waitForLength: Boolean
    ): List<Radio> {
        // With waitForLength set, a query under 3 characters returns the input unsorted: "ab"
        // changes nothing, while "abc" sorts.
        if (waitForLength && query.length < 3) return radios
        // Matching is case-sensitive; an empty query matches every radio, so the whole list is
        // simply sorted by likes, then by name.
        val matching = radios.filter { it.data.contains(query) }.sortedWith(likesThenName)
        val others = radios.filterNot { it.data.contains(query) }.sortedWith(likesThenName)
        Timber.d("Timber: sorting done!")
        return matching + others
    }

    fun filterAll(query: String) {
        // Skipped while the database updater runs; filterBoth has no such guard.
        if (RadioDatabaseUpdater.isUpdating) return

        Timber.d("Timber: only sorting all radios")
        filteredRadios.value = sortRadios(allRadios.value ?: emptyList(), query, false)
    }

    fun filterFavorites(query: String) {
        if (RadioDatabaseUpdater.isUpdating) return

        Timber.d("Timber: only sorting favorites radios")
        filteredFavorites.value =
            sortRadios(favoriteRadios.value ?: emptyList(), query, false)
    }

    fun filterBoth(query: String, waitForLength: Boolean) {
        Timber.d("Timber: sorting radios and favorites")
        filteredRadios.value = sortRadios(allRadios.value ?: emptyList(), query, waitForLength)
        filteredFavorites.value =
            sortRadios(favoriteRadios.value ?: emptyList(), query, waitForLength)
    }
}
