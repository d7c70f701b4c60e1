/*
 * Stand-in for the push helpers of the support chat's SDK (a hosted messaging service whose SDK no
 * registry serves; the app calls them as di.b_2 and di.c_2). The chat's own pushes are told apart
 * by the data key "supportChat", which only they carry and which holds the message text; they are
 * shown as a plain notification. Other pushes are left to the app.
 */
package di

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/** What the support chat makes of a push. */
enum class c_2 { MESSAGING_SHOULD_DISPLAY, MESSAGING_SHOULD_NOT_DISPLAY, NOT_FROM_MESSAGING }

object b_2 {
    private const val KEY = "supportChat"
    private const val CHANNEL_ID = "support_chat"
    private const val NOTIFICATION_ID = 460

    private var smallIcon: Int = android.R.drawable.stat_notify_chat

    /** The device's push token, as handed to the chat service. */
    var pushToken: String = ""
        private set

    /** Classifies a push: the chat's own carry KEY; an empty message is not shown. */
    fun h(data: Map<String, String>): c_2 = when {
        !data.containsKey(KEY) -> c_2.NOT_FROM_MESSAGING
        data[KEY].isNullOrEmpty() -> c_2.MESSAGING_SHOULD_NOT_DISPLAY
        else -> c_2.MESSAGING_SHOULD_DISPLAY
    }

    /** Sets the small icon of the chat's notifications. */
    fun g(iconRes: Int) {
        smallIcon = iconRes
    }

    /** Shows the chat's push as a notification on the chat's own channel. */
    fun c(context: Context, data: Map<String, String>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Support chat", NotificationManager.IMPORTANCE_DEFAULT))
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(smallIcon)
            .setContentTitle("Support chat")
            .setContentText(data[KEY])
            .setAutoCancel(true)
            .build()
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
    }

    /** Hands the device's new push token to the chat service. */
    fun i(token: String) {
        pushToken = token
    }
}
