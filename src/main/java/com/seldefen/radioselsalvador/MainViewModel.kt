package com.seldefen.radioselsalvador

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.FirebaseApp
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.seldefen.radioselsalvador.advertising.AdsManager
import com.seldefen.radioselsalvador.database.AppDatabase
import com.seldefen.radioselsalvador.network.entities.NetworkRadio
import com.seldefen.radioselsalvador.network.entities.asDatabaseModel
import com.seldefen.radioselsalvador.sync.NetworkStateMonitor
import com.seldefen.radioselsalvador.sync.RadioDatabaseUpdater
import com.seldefen.radioselsalvador.sync.RemoteConfigManager
import com.google.android.exoplayer2.Player
import java.io.InputStream
import java.lang.ref.WeakReference
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * A null database makes the view model skip seeding, and hands a null dao to RadioDatabaseUpdater.
 */
class MainViewModel(application: Application, private val database: AppDatabase?) :
	AndroidViewModel(application),
	NetworkStateMonitor.NetworkStateListener,
	Player.Listener,
	RemoteConfigManager.ConfigListener {

	//region data members

	val contextRef: WeakReference<Context> = WeakReference(application.applicationContext)
	private var preferences: SharedPreferences? = null
	/**
	 * Set on network loss or when starting offline; onNetworkRegained does nothing unless this is
	 * true.
	 */
	private var connectionLost = false // assume we will be okay
	//endregion data

	/**
	 *  Initializes the ViewModel
	 */
	init {
		viewModelScope.launch {
			Timber.d("Timber: mainVM initializing main view model")
			with(contextRef.get()) {
				if (this != null) {
					// Launches its own coroutine, so seeding runs alongside the setup steps below.
					initializeRoomDBForFirstUse()
					FirebaseApp.initializeApp(this)
					// init remote config
					RemoteConfigManager.initRemoteConfig()
					RemoteConfigManager.addListener(this@MainViewModel)
					// attach universal listener for network events
					val connectivityManager =
						getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
					NetworkStateMonitor.registerCallback(connectivityManager)
					NetworkStateMonitor.addListener(this@MainViewModel)
					preferences =
						getSharedPreferences(getString(R.string.sharedpref_key), Context.MODE_PRIVATE)
					// when starting offline, be ready to recover when we get back online
					// A true result is treated as offline: the remote config fetch waits for
					// onNetworkRegained.
					if (NetworkStateMonitor.updateNetworkState(connectivityManager)) {
						connectionLost = true
					} else {
						fetchRemoteConfig()
					}
				}
				// Runs even when the context is gone, but preferences stays null then, so nothing
				// is written.
				incrementLaunchCounter()
			}
		}
	}

	/**
	 *  Things to do when view model is cleared
	 */
	override fun onCleared() {
		Timber.d("Timber: mainVM clearing main view model")
		with(contextRef.get()) {
			// to prevent memory leaks, make sure this is released
			NetworkStateMonitor.releaseProvider(this?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
			// Undoes the addListener from init, so config updates stop reaching a cleared view
			// model.
			RemoteConfigManager.removeListener(this@MainViewModel)
		}
		cancelNotifications()
		super.onCleared()
	}

	/**
	 * Method to create a unique notification channel for this app
	 */
	fun createNotificationChannel(
		notificationManager: NotificationManager,
		channelId: String,
		channelName: String
	) {
		val importance = NotificationManager.IMPORTANCE_DEFAULT
		// Notification channels exist only from API 26; on older versions this method does
		// nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val notificationChannel =
				NotificationChannel(channelId, channelName, importance).apply {
					// The channel carries now-playing info, so its notifications play no sound.
					setSound(null, null)
					description = "Showing currently playing audio information"
				}
			notificationManager.createNotificationChannel(notificationChannel)
		}
	}

	// region interface methods

	/**
	 * If a network connection is restored during app run, refetch remote config and ads
	 */
	override fun onNetworkRegained() {
		if (connectionLost) {
			Timber.d("Timber: mainVM main view model calling ad reload after network reset")
			// Config is refetched only while uid is empty, but ads are reloaded after every loss.
			if (RemoteConfigManager.uid.isEmpty()) {
				Timber.d("Timber: mainVM refetching remote config")
				fetchRemoteConfig()
			}
			// Cleared before the reload starts, so a repeated regain callback triggers no second
			// reload.
			connectionLost = false
			viewModelScope.launch {
				AdsManager.reloadAds(contextRef)
			}
		}
	}

	/**
	 * If the network connection is lost track in case we are prevented from loading ads
	 */
	override fun onNetworkLost() {
		connectionLost = true
	}

	/**
	 * On config edit, check if the database needs to be updated
	 */
	override fun onConfigUpdated() {
		viewModelScope.launch {
			withContext(Dispatchers.IO) {
				Timber.d("Timber: mainVM checking DB radio version")
				with(contextRef.get()) {
					if (this != null) {
						// try to update the radio station database
						RadioDatabaseUpdater.run(database?.radioDao(), preferences, this)
					}
				}
			}
		}
	}

	// endregion interface methods

	//region private methods

	/**
	 * Cancels any notifications currently shown
	 */
	private fun cancelNotifications() {
		Timber.d("Timber: mainVM cancelling notifications from main view model")
		with(contextRef.get()) {
			if (this != null) {
				val notificationManager =
					ContextCompat.getSystemService(this, NotificationManager::class.java) as NotificationManager
				notificationManager.cancelAll()
			}
		}
	}

	/**
	 * Internal function to read the radio list json data
	 */
	private fun inputStreamToString(inputStream: InputStream): String {
		val bytes = ByteArray(inputStream.available())
		inputStream.read(bytes)
		return String(bytes, StandardCharsets.UTF_8)
	}

	/**
	 * Loads the bundled radio station list from the assets json file
	 */
	private fun loadStationsFromAssets(context: Context): List<NetworkRadio> {
		val jsonString =
			context.assets.open("radiostations.json").use {
				inputStreamToString(it)
			}
		// TypeToken keeps the generic List<NetworkRadio> type, which erasure would otherwise hide
		// from Gson.
		val stationListType = object : TypeToken<List<NetworkRadio>>() {}.type
		return Gson().fromJson(jsonString, stationListType)

	}

	/**
	 * Fetches and activates the remote config, notifying the config listeners on success
	 */
	private fun fetchRemoteConfig() {
		// Listeners hear only about a successful fetch; a failed fetch sends no event.
		Firebase.remoteConfig.fetchAndActivate()
			.addOnCompleteListener { task ->
				if (task.isSuccessful) {
					Timber.d("Timber: mainVM: fetching remote config")
					// call this to send the config listener event
					RemoteConfigManager.updateValues()
				}
			}
	}

	/**
	 * A missing counter counts as 1, so the first launch stores 2 and later launches add one each.
	 */
	private fun incrementLaunchCounter() {
		with(preferences) {
			if (this != null) {
				// read the launch counter from the shared preferences
				val currentLaunch = getInt(
					contextRef.get()?.getString(R.string.sharedpref_key_launch_counter_key),
					1
				)
				Timber.d("Timber: mainVM incrementing launch counter")
				with(edit()) {
					putInt(
						contextRef.get()?.getString(R.string.sharedpref_key_launch_counter_key),
						currentLaunch.plus(1)
					)
					apply()
				}
			}
		}
	}

	/**
	 * Initialize the DB with hard coded radio station
	 */
	private fun initializeRoomDBForFirstUse() {
		viewModelScope.launch {
			withContext(Dispatchers.IO) {
				// No database means nothing to seed.
				val radioDao = database?.radioDao() ?: return@withContext
				val items = radioDao.getAllOnce()
				// Seeds only an empty table; a null result skips seeding.
				if (items != null && items.isEmpty()) {
					val radios = contextRef.get()?.let { loadStationsFromAssets(it) }
					radios?.forEach {
						// Gson can put null elements in the list for JSON nulls.
						if (it != null) {
							try {
								// insert into database
								radioDao.insert(asDatabaseModel(it))
							} catch (exception: Exception) {
								// Ignore any exceptions, they indicate item exists
							}
						}
					}
				}
			}
		}
	}
	//endregion private methods
}
