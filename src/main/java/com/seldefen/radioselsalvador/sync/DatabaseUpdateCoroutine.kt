/*
 * Runs a radio-database update check as a suspendable function object, passing the preferences,
 * the radio-version key and the DAO to RadioDatabaseUpdater.
 */
package com.seldefen.radioselsalvador.sync

import android.content.Context
import android.content.SharedPreferences
import com.seldefen.radioselsalvador.R
import com.seldefen.radioselsalvador.database.RadioDao
import kotlinx.coroutines.CoroutineScope

class DatabaseUpdateCoroutine(
    private val context: Context?,
    private val sp: SharedPreferences,
    private val radioDao: RadioDao
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        // With a null context, the literal "0" is used as the preference key.
        val spRadioVersionKey = context?.getString(R.string.sharedpref_key_radio_version) ?: "0"

        RadioDatabaseUpdater.checkForRadioUpdates(
            sp,
            spRadioVersionKey,
            radioDao
        )
    }
}
