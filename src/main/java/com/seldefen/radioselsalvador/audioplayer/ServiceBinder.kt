package com.seldefen.radioselsalvador.audioplayer

import android.os.Binder
import java.lang.ref.WeakReference

/**
 * Binder giving clients access to the audio playing service
 */
class ServiceBinder(private val audioPlayingService: AudioPlayingService) : Binder() {
    fun getService() : WeakReference<AudioPlayingService> {
        // Return the service so clients can call its public methods
        return WeakReference(audioPlayingService)
    }
}
