/*
 * Builds the ongoing "currently playing" notification for a station, then fills in the station's
 * thumbnail asynchronously. buildNotification returns at once without the image.
 * loadNotificationImage then has Glide fetch uid/thumbnails/id.webp from Firebase Storage. When
 * the bitmap arrives, it sets the bitmap as the large icon and reposts through notify with id
 * 120887. That update replaces the shown notification only if the caller posted it under the same
 * id.
 */
package com.seldefen.radioselsalvador.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.app.NotificationCompat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage
import com.seldefen.radioselsalvador.MainActivity
import com.seldefen.radioselsalvador.R
import com.seldefen.radioselsalvador.domain.Radio
import com.seldefen.radioselsalvador.glide.GlideApp
import com.seldefen.radioselsalvador.sync.RemoteConfigManager
import timber.log.Timber

fun NotificationManager.buildNotification(radio: Radio?, applicationContext: Context): Notification {
    // Create an Intent to launch the main activity
    val openActivityIntent = Intent(applicationContext, MainActivity::class.java)
    // The request code 120887 matches the notification id. FLAG_UPDATE_CURRENT makes repeated
    // builds reuse one PendingIntent and refresh its intent.
    val pendingIntent = PendingIntent.getActivity(
        applicationContext,
        120887, openActivityIntent,
        PendingIntent.FLAG_UPDATE_CURRENT
    )
    // setOngoing keeps the user from swiping the notification away while audio plays.
    val builder = NotificationCompat.Builder(
        applicationContext,
        applicationContext.getString(R.string.current_audio_channel_id)
    )
        .setSmallIcon(R.drawable.ic_launcher)
        .setContentTitle(radio?.name)
        .setContentText(applicationContext.getString(R.string.currently_playing))
        .setContentIntent(pendingIntent)
        .setOngoing(true)
        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        .setCategory(NotificationCompat.CATEGORY_EVENT)
        .setPriority(NotificationCompat.PRIORITY_HIGH)

    // A null radio gives a notification with a null title and starts no image load.
    if (radio != null) loadNotificationImage(applicationContext, radio, builder)

    // The notification is built before the image load finishes, so it first appears without a
    // large icon.
    return builder.build()
}

private fun NotificationManager.loadNotificationImage(
    context: Context,
    radio: Radio,
    builder: NotificationCompat.Builder
) {
    Timber.d("Timber: loading image into notification")
    val option = RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
    val storage = Firebase.storage
    val thumbnailReference = storage.reference.child(RemoteConfigManager.uid + "/thumbnails/")

    GlideApp.with(context)
        .asBitmap()
        .load(thumbnailReference.child(radio.id + ".webp"))
        .apply(option)
        .placeholder(R.drawable.ic_radio)
        .into(object : CustomTarget<Bitmap?>() {
            // Reuses the same builder, so the title, text and intent stay unchanged. Only the
            // large icon is added before reposting under id 120887.
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap?>?,
            ) {
                builder.setLargeIcon(resource)
                Timber.d("Timber: updating notification with radio image")
                notify(120887, builder.build())
            }

            // Nothing is held to release, since the bitmap was only handed to the builder.
            override fun onLoadCleared(placeholder: Drawable?) {
                // placeholder cleared
            }
        });

}
