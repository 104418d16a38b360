/*
 * Keeps the local radio table in step with a station list stored in Firebase Realtime Database,
 * but only when the version held by RemoteConfigManager differs from the one last saved in
 * preferences. run does the work on the IO dispatcher: checkForRadioUpdates compares versions,
 * fetches and checks the list, deletes local rows the list no longer keeps, upserts the rest and
 * then saves the new version. Whatever the outcome, run clears the updating flag, posts to updated
 * and passes the saved play radio, reloaded from the database, to a registered listener once.
 */
package com.seldefen.radioselsalvador.sync

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.seldefen.radioselsalvador.R
import com.seldefen.radioselsalvador.database.RadioDao
import com.seldefen.radioselsalvador.database.entity.DBRadio
import com.seldefen.radioselsalvador.domain.Radio
import com.seldefen.radioselsalvador.network.entities.NetworkAudioStationsContainer
import com.seldefen.radioselsalvador.network.entities.asDatabaseModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await
import timber.log.Timber

object RadioDatabaseUpdater {
    /**
     * Written on the IO thread and read through isUpdating from other threads; set only after a
     * version mismatch is found and cleared in run's finally block.
     */
    @Volatile private var updating = false
    // Posted once an update has ended: the lists ignore the database's changes while it runs
    val updated = MutableLiveData<Boolean>()
    /**
     * Used once: notifyListener drops it after calling it.
     */
    private var listener: TimerListener? = null

    interface TimerListener{
        fun onRadioSelected(radio: DBRadio?)
    }

    suspend fun run(
        radioDao: RadioDao?,
        preferences: SharedPreferences?,
        context: Context?
    ){
        try {
            withContext(Dispatchers.IO) {
                // Without a context the preference key falls back to "0".
                checkForRadioUpdates(
                    preferences,
                    context?.getString(R.string.sharedpref_key_radio_version) ?: "0",
                    radioDao
                )
            }
        } catch (e: Exception){
            Timber.e(e)
        } finally {
            // In finally so the flag, the LiveData post and the listener call also happen when the
            // fetch or database work throws.
            updating = false
            updated.postValue(true)
            notifyListener(
                preferences,
                context,
                radioDao
            )
        }

    }

    suspend fun checkForRadioUpdates(
        preferences: SharedPreferences?,
        sharedPrefKey: String,
        radioDao: RadioDao?
    ){

        // With null preferences lastKnown is null, so it never equals the version and an update is
        // attempted on every run.
        val lastKnown = preferences?.getString(sharedPrefKey, "0")
        val curVersion = RemoteConfigManager.radioVersion

        if(lastKnown == curVersion){
            Timber.d( "Timber: radio updater: app is up to date")
            return
        }

        updating = true
        Timber.d( "Timber: radio updater: updating radios!")

        //throws exception if we couldn't get radios
        try {
            val networkRadios =
                getAndValidateRadios()

            updateLocalRadios(radioDao, networkRadios)
            // Saved only after the database work succeeds, so a failed update is tried again on
            // the next run.
            saveRadioVersion(RemoteConfigManager.radioVersion, preferences, sharedPrefKey)
        } catch (e: Exception){
            Timber.d( "Timber: radio updater: could not update local radios")
            // Errors here are logged and swallowed, so run's catch only sees failures from the
            // version check.
            return
        }
    }

    private suspend fun getAndValidateRadios(): Array<DBRadio> {
        val dbRef = Firebase.database.getReference(
            "${RemoteConfigManager.uid}/audioStations"
        )

        val audioStations = dbRef.get().await().value
        Timber.d( "Timber: radio updater: %s", audioStations)

        if(audioStations != null) {
            (audioStations as List<HashMap<String, String>>)

            val networkRadios =
                NetworkAudioStationsContainer(audioStations)
                    .asDatabaseModel()

            // A list of 10 or fewer stations counts as invalid: 10 reaches the throw below and
            // leaves local data untouched, while 11 is used.
            if(networkRadios.size > 10)
                return networkRadios
        }

        throw IllegalStateException("Received radio list is not of correct value")
    }

    private fun saveRadioVersion(curVersion: String, preferences: SharedPreferences?, sharedPrefKey: String) {
        preferences?.edit {
            putString(sharedPrefKey, curVersion)
        }
        Timber.d( "Timber: radio updater: radio version updated to version: %s", curVersion )
    }

    private suspend fun notifyListener(
        preferences: SharedPreferences?,
        context: Context?,
        radioDao: RadioDao?
    ){
        val json =
            preferences?.getString(
                context?.getString(R.string.sharedpref_key_play_radio),
                null
            )

        // If no play radio was saved, json is null and Gson returns null, so this returns early
        // and the listener stays registered.
        val radio: Radio = Gson().fromJson(json, Radio::class.java) ?: return
        // Reloaded by id so the listener gets the row as written by this update, or null if it was
        // removed.
        val databaseRadio = radioDao?.findById(radio.id)

        listener?.onRadioSelected(databaseRadio)
        listener = null
    }

    private suspend fun updateLocalRadios(radioDao: RadioDao?, networkRadios: Array<DBRadio>) {
        // Snapshot taken before any delete or upsert; with a null dao nothing is changed.
        val localRadios = radioDao?.getAllOnce()

        //delete local radios that are no longer listed remotely
        removeDeletedRadiosFromLocalDB(
            radioDao,
            networkRadios,
            localRadios
        )

        //update existing radios or insert new
        upsertRemainingRadios(
            radioDao,
            networkRadios
        )
    }

    private suspend fun removeDeletedRadiosFromLocalDB(
        radioDao: RadioDao?,
        networkRadios: Array<DBRadio>,
        localRadios: List<DBRadio>?
    ) {
        // Ids of every remote station, matched against local rows to decide which to remove.
        val radioIds = ArrayList<String>(
            networkRadios.size
        )

        for (radio in networkRadios){
            radioIds.add(radio.id)
        }

        val unlistedEntries = localRadios?.parallelStream()
            ?.filter (UnlistedEntryFilter(radioIds))
            ?.toArray(EntryArrayFactory)

        // Collected only for the log line below.
        val removeIds = unlistedEntries?.let { ArrayList<String>(it.size) }

        unlistedEntries?.forEach {
            removeIds?.add(it.id)
        }

        Timber.d("Timber: radio updater: removing radio ids: %s", removeIds.toString())
        unlistedEntries?.forEach { radio ->
            radioDao?.delete(radio)
        }
    }

    private suspend fun upsertRemainingRadios(radioDao: RadioDao?, networkRadios: Array<DBRadio>) {
        val upsertIds = ArrayList<String>(networkRadios.size)

        networkRadios.forEach {
            upsertIds.add(it.id)
        }

        Timber.d("Timber: radio updater: upserting radio ids: %s", upsertIds.toString())

        networkRadios.forEach { radio ->
            val localRadio = radioDao?.findById(radio.id)
            if (localRadio == null) {
                radioDao?.insert(radio)
            } else {
                // Keeps the user's favorite mark on existing rows, since the remote copy would
                // otherwise overwrite it.
                radio.isFavorite = localRadio.isFavorite
                radioDao?.update(radio)
            }
        }
    }

    fun setListener(listener: TimerListener){
        // Replaces any earlier listener; it is called at the end of the next run.
        this.listener = listener
    }

    fun clearListener() {
        listener = null
    }

    val isUpdating: Boolean
        get() = updating
}
