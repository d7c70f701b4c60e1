/*
 * Sets up the app's notification channels and posts general notifications on the default one. On
 * Android 8 and later a notification whose channel was never created is not shown, so
 * createNotificationChannels has to run before showNotification is first called.
 */
package io.selnolio.prisonVideo.dependencyClasses

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import io.selnolio.prisonVideo.R

/**
 * The app's notification channels: incoming calls, the call search service, and everything else.
 */
object NotificationHelper {
    const val callChannelId = "pvc_call_channel"
    const val searchChannelId = "pvc_search_channel"
    const val defaultChannelId = "pvc_default_channel"

    fun createNotificationChannels(context: Context) {
        // Channels exist only from API 26; on older versions the builder's channel id is ignored,
        // so there is nothing to create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists keeps the user's settings for it and only updates
        // its name, so this can run again at every start.
        manager.createNotificationChannel(NotificationChannel(callChannelId,
            context.getString(R.string.notification_channel_calls), NotificationManager.IMPORTANCE_HIGH))
        manager.createNotificationChannel(NotificationChannel(searchChannelId,
            context.getString(R.string.notification_channel_call_search), NotificationManager.IMPORTANCE_LOW))
        manager.createNotificationChannel(NotificationChannel(defaultChannelId,
            context.getString(R.string.notification_channel_default), NotificationManager.IMPORTANCE_DEFAULT))
    }

    /**
     * Shows a notification on the default channel under [requestCode], which replaces one shown
     * before under the same code. [flags] are added to the notification's own flags.
     */
    fun showNotification(context: Context, title: String?, body: String?, pendingIntent: PendingIntent?,
                         flags: Int, requestCode: Int) {
        val notification = NotificationCompat.Builder(context, defaultChannelId)
            .setSmallIcon(R.drawable.ic_prisonvideo_icon_android_transparent)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        // The extra flags are OR'd on top of the ones the builder set, such as auto-cancel. For
        // example, passing 0 leaves the notification as it was built.
        notification.flags = notification.flags or flags
        // The request code is used as the notification id, so a second call with the same code
        // updates the notification already shown.
        NotificationManagerCompat.from(context).notify(requestCode, notification)
    }
}
