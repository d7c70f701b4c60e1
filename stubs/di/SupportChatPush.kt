/*
 * Stand-in for the push helpers of the support chat's SDK (a hosted messaging service whose SDK no
 * registry serves). The chat's own pushes are told apart by the data key "supportChat", which only
 * they carry and which holds the message text; they are shown as a plain notification. Other
 * pushes are left to the app.
 */
package di

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/** What the support chat makes of a push. */
enum class SupportChatPushKind { MESSAGING_SHOULD_DISPLAY, MESSAGING_SHOULD_NOT_DISPLAY, NOT_FROM_MESSAGING }

object SupportChatPush {
    private const val KEY = "supportChat"
    private const val CHANNEL_ID = "support_chat"
    private const val NOTIFICATION_ID = 460

    private var smallIcon: Int = android.R.drawable.stat_notify_chat

    /** The device's push token, as handed to the chat service. */
    var pushToken: String = ""
        private set

    /** Classifies a push: the chat's own carry KEY; an empty message is not shown. */
    fun classify(data: Map<String, String>): SupportChatPushKind = when {
        !data.containsKey(KEY) -> SupportChatPushKind.NOT_FROM_MESSAGING
        data[KEY].isNullOrEmpty() -> SupportChatPushKind.MESSAGING_SHOULD_NOT_DISPLAY
        else -> SupportChatPushKind.MESSAGING_SHOULD_DISPLAY
    }

    /** Sets the small icon of the chat's notifications. */
    fun setSmallIcon(iconRes: Int) {
        smallIcon = iconRes
    }

    /** Shows the chat's push as a notification on the chat's own channel. */
    fun showNotification(context: Context, data: Map<String, String>) {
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
    fun updatePushToken(token: String) {
        pushToken = token
    }
}
