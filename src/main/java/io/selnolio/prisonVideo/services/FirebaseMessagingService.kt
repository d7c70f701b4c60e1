/*
 * Receives Firebase Cloud Messaging pushes and new registration tokens for the app.
 * SupportChatPush.classify sorts each incoming message first. Support-chat messages are either
 * shown through that helper or dropped. All other messages go through a local processMessage
 * function that switches on the data field "type". Depending on the type, it rewinds stored
 * refresh times, refreshes cancelled calls, subaccounts or the user account, starts
 * CheckPendingCallService, or posts its own deep-linked notification, and it reports back whether
 * the generic notification built from the message's payload should still be shown.
 */
package io.selnolio.prisonVideo.services

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.navigation.NavDeepLinkBuilder

import app.account.dao.AppDatabase
import app.account.dao.UserAccountDao

import com.google.firebase.messaging.RemoteMessage

import di.SupportChatPush
import di.SupportChatPushKind

import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.activities.MainActivity
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.NotificationHelper
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.repositories.AccountRepository
import io.selnolio.prisonVideo.repositories.CallsRepository
import io.selnolio.prisonVideo.repositories.SubaccountsRepository
import io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService

import java.time.LocalDate
import java.time.LocalDateTime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import preferences.AuthPreferences

private const val TAG = "LT: Firebase"

/**
 * The platform calls onMessageReceived and onNewToken on this service. Its name matches the
 * library base class, which is why the superclass is written fully qualified.
 */
class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {

    /**
     * Holds the UserAccountDao from the app database. triggerForceDocumentRefresh reads and writes
     * it from a background coroutine, and the cancelScheduled handler reads the session token from
     * it.
     */
    private val userAccountRepository: UserAccountDao

    init {
        // Obtained once when the service object is constructed, so every message handled by this
        // instance uses the same DAO.
        val database = AppDatabase.getDatabase()
        userAccountRepository = database.userAccountDao()
    }

    /**
     * Sends an in-process broadcast that carries only an action and no extras. Only receivers
     * registered with LocalBroadcastManager in this app process get it.
     */
    private fun sendLocalBroadcast(action: String) {
        val intent = Intent(action)
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Forces a re-fetch of subaccount or document data by setting a stored refresh time to
     * LocalDateTime.MIN, the earliest value the type allows, and then sends a broadcast. It runs
     * asynchronously, so the caller returns before the database write happens.
     */
    private fun triggerForceDocumentRefresh(forceSubaccountRefresh: Boolean) {

        PvcUtils.logVerbose(TAG, "triggerForceDocumentRefresh: ")

        // A fresh scope with a SupervisorJob on the Default dispatcher is created per call and not
        // kept, so the launched work is not tied to the service's lifetime.
        CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {

            val userAccounts = userAccountRepository.getAll()
            // Nothing changes unless exactly one account is stored. With zero accounts, or two or
            // more, the coroutine ends without updating or broadcasting.
            if (userAccounts.isNotEmpty()) {

                if (userAccounts.size == 1) {

                    val accountInfo = userAccounts[0]

                    // The caller passes true when the message carried a uid. A message with a uid
                    // rewinds subaccountRefreshLast, and one without rewinds timestamp. Only one
                    // of the two fields is touched per call.
                    if (forceSubaccountRefresh) {
                        PvcUtils.logVerbose(TAG, "triggerForceDocumentRefresh: setting subaccountRefreshLast ")
                        accountInfo.subaccountRefreshLast = LocalDateTime.MIN
                    } else {
                        PvcUtils.logVerbose(TAG, "triggerForceDocumentRefresh: setting documentsRefreshLast")
                        accountInfo.timestamp = LocalDateTime.MIN
                    }
                    userAccountRepository.update(accountInfo)

                    // The broadcast follows the update in the same coroutine, so it is not sent if
                    // the update throws.
                    sendLocalBroadcast("fcmUpdateDocs")
                }
            }
        }
    }

    /**
     * Each message is handled on the thread the library calls this on. Several type handlers below
     * block that thread with runBlocking until their repository refreshes return, and only then
     * build their notification.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        PvcUtils.logVerbose(TAG, "onMessageReceived: ")

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Routing depends on how SupportChatPush.classify sorts the data map. Only the
        // NOT_FROM_MESSAGING case reaches the type handling below; the other two cases never look
        // at "type".
        when (SupportChatPush.classify(remoteMessage.data)) {

            // The icon is set before showNotification, so the support-chat notification is built
            // with the app's transparent icon.
            SupportChatPushKind.MESSAGING_SHOULD_DISPLAY -> {
                PvcUtils.logVerbose(TAG, "onMessageReceived: Zendesk Messenger: should display")
                SupportChatPush.setSmallIcon(R.drawable.ic_prisonvideo_icon_android_transparent)
                SupportChatPush.showNotification(this, remoteMessage.data)
            }

            // Support-chat messages classified as not to be displayed are only logged and produce
            // no notification.
            SupportChatPushKind.MESSAGING_SHOULD_NOT_DISPLAY -> {
                PvcUtils.logVerbose(TAG, "onMessageReceived: Zendesk Messenger: should not display ")
            }

            SupportChatPushKind.NOT_FROM_MESSAGING -> {

                // Logs the whole message before any handling, so even unknown or empty messages
                // leave a trace.
                PvcUtils.logFcmMessage(remoteMessage)

                // Shared state for processMessage. defaultNotificationContents decides whether the
                // generic payload notification is shown afterwards, and notificationFlags is
                // passed to it as its flags. deepLinkBundle collects the arguments for a handler's
                // own deep link.
                var defaultNotificationContents: Boolean = true
                var notificationFlags: Int = 0
                var messageType: String = ""
                val deepLinkBundle = Bundle()

                // A local function, so each type handler can end with an early return. Every path
                // returns the current flags and display choice. Handlers that post their own
                // notification set defaultNotificationContents to false, so no second notification
                // appears.
                fun processMessage() : Pair<Int, Boolean> {

                    // A data map without a type key skips every handler and keeps the defaults, so
                    // a notification payload, if present, is still shown as it is.
                    if (remoteMessage.data.isNotEmpty()) {

                        if (remoteMessage.data.containsKey("type")) {

                            when (remoteMessage.data["type"]) {

                                "warnDocumentsRequired",
                                "identityDocumentRejected" -> {

                                    PvcUtils.logVerbose(TAG, "onMessageReceived: document status updated: [ ${remoteMessage.data["type"].toString()} ]")

                                    // Passes whether the message carries a uid, which selects the
                                    // field to rewind. For example, a rejection with a uid forces
                                    // a subaccount refresh.
                                    triggerForceDocumentRefresh(remoteMessage.data.containsKey("uid"))
                                    // Only these two types set notificationFlags to 1 for the
                                    // generic notification that follows. The approved case below
                                    // keeps 0.
                                    notificationFlags = 1
                                    return Pair(notificationFlags, defaultNotificationContents)
                                }

                                "identityDocumentApproved" -> {

                                    PvcUtils.logVerbose(TAG, "onMessageReceived: document status updated: [ ${remoteMessage.data["type"].toString()} ]")

                                    triggerForceDocumentRefresh(remoteMessage.data.containsKey("uid"))
                                    return Pair(notificationFlags, defaultNotificationContents)
                                }

                                "callStartingSoon" -> {
                                    PvcUtils.logWarning(TAG, "onMessageReceived: CALL_STARTING_SOON: TO BE IMPLEMENTED")

                                    return Pair(notificationFlags, defaultNotificationContents)
                                }

                                "incoming" -> {

                                    PvcUtils.logVerbose(TAG, "onMessageReceived: CALL 'INCOMING' notification\n\tCALL_IN_PROGRESS: [ ${AppConfig.nullableFlag} ]")

                                    // The pending-call service is started only while
                                    // AppConfig.nullableFlag is false. Otherwise only a warning is
                                    // logged.
                                    if (!AppConfig.nullableFlag) {
                                        val serviceIntent =
                                            Intent(AuthPreferences.getContext(), CheckPendingCallService::class.java)
                                        serviceIntent.action =
                                            "io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService.START_SERVICE"

                                        // From API 26 a service started while the app may be in
                                        // the background must go through startForegroundService.
                                        // The platform then expects the started service to call
                                        // startForeground shortly after. Older versions use
                                        // startService.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            AuthPreferences.getContext().startForegroundService(serviceIntent)
                                        } else {
                                            AuthPreferences.getContext().startService(serviceIntent)
                                        }
                                    }
                                    else {
                                        PvcUtils.logWarning(TAG, "onMessageReceived: call already 'in progress' : do NOT begin ringing")
                                    }

                                    // The generic notification is suppressed whether or not the
                                    // service was started, so an incoming-call push never shows
                                    // its own payload.
                                    defaultNotificationContents = false
                                    return Pair(notificationFlags, defaultNotificationContents)
                                }

                                "manuallyScheduled" -> {
                                    PvcUtils.logWarning(TAG, "onMessageReceived: SCHEDULED_CALL_MANUAL: TO BE IMPLEMENTED")

                                    return Pair(notificationFlags, defaultNotificationContents)
                                }

                                "cancelScheduled" -> {

                                    PvcUtils.logVerbose(TAG, "onMessageReceived: SCHEDULED_CALL_CANCELLED")

                                    var callStartDate: LocalDate? = null

                                    // The call is looked up only when the uid is present and
                                    // non-empty. Without it, callStartDate stays null, and the
                                    // notification falls back to the payload body and the calendar
                                    // screen.
                                    val callUid: String? = remoteMessage.data["uid"]
                                    if (!callUid.isNullOrEmpty()) {

                                        // runBlocking holds this thread, and the refresh is
                                        // awaited first, so getCancelledCallStartDate runs only
                                        // after refreshCancelledCalls has finished.
                                        runBlocking {

                                            async(Dispatchers.Default) {

                                                // A missing session token is passed as an empty
                                                // string instead of null.
                                                CallsRepository().refreshCancelledCalls(userAccountRepository.getSessionToken() ?: "")

                                            }.await()

                                            val zonedStartTime = CallsRepository().getCancelledCallStartDate(callUid)

                                            // A null start time means no cancelled call matched
                                            // the uid. The error is logged, and the date stays
                                            // null.
                                            if (zonedStartTime == null) {
                                                PvcUtils.logError(TAG, "onMessageReceived: no call found with supplied UID: [ $callUid ]")
                                            }
                                            else {
                                                // Only the date part of the zoned start time is
                                                // kept. LocalDate.toString gives it in ISO form
                                                // (year-month-day), and it is stored in the bundle
                                                // under cancelStartDate.
                                                callStartDate = zonedStartTime.toLocalDate()
                                                PvcUtils.logVerbose(TAG, "onMessageReceived:\n\tcallUid        : [ $callUid ]\n\tzonedStartTime : [ $zonedStartTime ]\n\tcallDate       : [ $callStartDate ]")

                                                deepLinkBundle.putString("cancelStartDate", callStartDate.toString())
                                            }
                                        }

                                    }
                                    else {

                                        PvcUtils.logError(TAG, "onMessageReceived: call UID is null")

                                    }

                                    // The body is the call-cancelled string when a start date was
                                    // found. Otherwise it is the FCM notification body, which may
                                    // be null.
                                    val title: String = getString(R.string.notification_title)
                                    val body: String? =
                                        if (callStartDate != null)
                                            getString(R.string.notification_message_call_cancelled)
                                        else
                                            remoteMessage.notification?.body

                                    // When the call was found, the deep link opens MainActivity at
                                    // the scheduled-calls list with the cancel date. Otherwise it
                                    // opens the schedule calendar with an empty bundle. Request
                                    // code 403 is also used by the ban notification below.
                                    NotificationHelper.showNotification(
                                        this,
                                        title,
                                        body,
                                        NavDeepLinkBuilder(this)
                                            .setGraph(R.navigation.main_nav_graph)
                                            .setDestination(
                                                if (callStartDate != null)
                                                    R.id.scheduledCallsListFragment
                                                else
                                                    R.id.scheduleCalendarFragment
                                            )
                                            .setComponentName(MainActivity::class.java)
                                            .setArguments(deepLinkBundle)
                                            .createPendingIntent(),
                                        flags = 0,
                                        requestCode = 403
                                    )

                                    defaultNotificationContents = false
                                    return Pair(notificationFlags, defaultNotificationContents)
                                }

                                "responseRequired" -> {
                                    PvcUtils.logWarning(TAG, "onMessageReceived: SCHEDULE_RESPONSE_REQUIRED: TO BE IMPLEMENTED")

                                    return Pair(notificationFlags, defaultNotificationContents)
                                }

                                "responseRequestedApproved" -> {

                                    PvcUtils.logWarning(TAG, "onMessageReceived: SCHEDULE_REQUEST_APPROVED: TO BE IMPLEMENTED")

                                    return Pair(notificationFlags, defaultNotificationContents)
                                }

                                "responseRequestedDenied" -> {
                                    PvcUtils.logWarning(TAG, "onMessageReceived: SCHEDULE_REQUEST_DENIED: TO BE IMPLEMENTED")

                                    return Pair(notificationFlags, defaultNotificationContents)
                                }

                                "responseRequestedDelegateFailure" -> {
                                    PvcUtils.logWarning(TAG, "onMessageReceived: RESPONSE_REQUESTED_DELEGATE_FAILURE: TO BE IMPLEMENTED")

                                    return Pair(notificationFlags, defaultNotificationContents)
                                }

                                "responseRequestedExpired" -> {
                                    PvcUtils.logWarning(TAG, "onMessageReceived: SCHEDULE_REQUEST_EXPIRED: TO BE IMPLEMENTED")

                                    return Pair(notificationFlags, defaultNotificationContents)
                                }

                                "responseRequiredRevoked" -> {
                                    PvcUtils.logWarning(TAG, "onMessageReceived: SCHEDULE_RESPONSE_REVOKED: TO BE IMPLEMENTED")

                                    return Pair(notificationFlags, defaultNotificationContents)
                                }

                                "banned", "banExpired" -> {

                                    // messageType is set only for the two ban types and is read
                                    // only by the log lines in this branch.
                                    messageType = remoteMessage.data["type"].toString()

                                    PvcUtils.logVerbose(TAG, "onMessageReceived: message type: [ $messageType ]")

                                    // Reads the session token directly from the database and
                                    // passes it as userAccountId to whichever refresh runs below.
                                    // An empty value is logged, but handling continues.
                                    val userAccountId = AppDatabase.getDatabase().userAccountDao().getSessionToken() ?: ""

                                    if (userAccountId.isEmpty()) {
                                        PvcUtils.logError(TAG, "onMessageReceived: userAccountId is empty")
                                    }

                                    val title: String = getString(R.string.notification_title)
                                    // A ban appends a line from notification_click_here_for_info
                                    // to the payload body. banExpired uses the payload body alone.
                                    val body = if (remoteMessage.data["type"] == "banned")
                                        "${remoteMessage.notification?.body}\n${getString(R.string.notification_click_here_for_info)}"
                                    else
                                        "${remoteMessage.notification?.body}"

                                    // A uid marks the message as about a subaccount. The uid goes
                                    // into the deep link and the subaccounts are refreshed.
                                    // Without a uid, the user's own account is refreshed instead.
                                    if (remoteMessage.data.containsKey("uid")) {
                                        val subaccountUid = remoteMessage.data["uid"].toString()

                                        PvcUtils.logVerbose(TAG, "onMessageReceived: SUBACCOUNT [ $messageType ]: uid: [ $subaccountUid ]")

                                        deepLinkBundle.putString("uid", subaccountUid)

                                        // The refresh runs on the Main dispatcher while
                                        // runBlocking holds the calling thread until it completes,
                                        // so the notification below is posted only after the
                                        // refresh returns.
                                        runBlocking {

                                            withContext(Dispatchers.Main) {

                                                SubaccountsRepository().refreshSubaccounts(userAccountId, true)
                                            }
                                        }

                                    }

                                    else {

                                        PvcUtils.logVerbose(TAG, "onMessageReceived: USER [ $messageType ]: userAccountId: [ $userAccountId ]")

                                        runBlocking {
                                            withContext(Dispatchers.Main) {
                                                AccountRepository().refreshUserAccount(userAccountId, true)
                                            }
                                        }

                                        // A substring match on the type. Of the two types handled
                                        // in this branch, only banExpired passes it.
                                        if (remoteMessage.data["type"]?.contains("banExpired") == true) {

                                            PvcUtils.logVerbose(TAG, "onMessageReceived: USER is UNBANNED: restart service")

                                            // The service is started only when its reported state
                                            // is STOPPED, so a running instance is not started a
                                            // second time.
                                            if (CheckPendingCallService.getState() == CheckPendingCallService.ServiceState.STOPPED) {

                                                PvcUtils.logVerbose(TAG, "onMessageReceived: CheckPendingCallService is stopped")

                                                CheckPendingCallService.startService(this)
                                            }
                                        }
                                    }

                                    // The destination follows the same uid test as above:
                                    // subaccount detail when a uid is present, account detail
                                    // otherwise. The bundle carries the uid only in the first
                                    // case.
                                    NotificationHelper.showNotification(
                                        this,
                                        title,
                                        body,
                                        NavDeepLinkBuilder(this)
                                            .setGraph(R.navigation.main_nav_graph)
                                            .setDestination(
                                                if (remoteMessage.data.containsKey("uid")) {
                                                    R.id.subaccountDetailFragment
                                                } else {
                                                    R.id.accountDetailFragment
                                                }
                                            )
                                            .setComponentName(MainActivity::class.java)
                                            .setArguments(deepLinkBundle)
                                            .createPendingIntent(),
                                        flags = 0,
                                        requestCode = 403
                                    )

                                    // Suppresses the generic notification, because the ban
                                    // notification has already been posted.
                                    defaultNotificationContents = false
                                    return Pair(notificationFlags, defaultNotificationContents)
                                }

                                "test" -> {
                                    PvcUtils.logWarning(TAG, "onMessageReceived: TEST TYPE RECEIVED...")

                                    return Pair(notificationFlags, defaultNotificationContents)
                                }

                                else -> {
                                    // Unknown types only log an error and fall through to the
                                    // final return with the defaults unchanged, so their payload
                                    // notification is still shown.
                                    PvcUtils.logError(TAG, "onMessageReceived: unhandled FCM message type: [ ${remoteMessage.data["type"].toString()} ]")
                                }

                            }
                        }
                    }
                    else {
                        // Empty data is only logged. A notification payload still goes through the
                        // generic path below.
                        PvcUtils.logWarning(TAG, "onMessageReceived: FCM message received is empty ?")
                    }
                    return Pair(notificationFlags, defaultNotificationContents)
                }

                // The returned pair drives the last step: while the default flag is still true,
                // the generic notification is built from the payload.
                val result = processMessage()
                notificationFlags = result.first
                defaultNotificationContents = result.second

                PvcUtils.logVerbose(TAG, "onMessageReceived: defaultNotificationContents: [ $defaultNotificationContents ]")

                if (defaultNotificationContents) {

                    // Nothing is shown when the message has no notification payload. A data-only
                    // message of an unknown type therefore produces only log lines. This
                    // notification passes no content intent and uses request code 145, not the 403
                    // of the custom notifications.
                    remoteMessage.notification?.let {

                        PvcUtils.logVerbose(TAG, "onMessageReceived: message contains a notification payload:\n${it.body}")

                        // Since the notification is received directly from FCM, the title and the body can be fetched directly as below:
                        NotificationHelper.showNotification(
                            this,
                            it.title,
                            it.body,
                            null,
                            flags = notificationFlags,
                            requestCode = 145
                        )
                    }
                }
            }
        } // when...
    }

    /**
     * Called when FCM issues a new registration token. The token is stored under FCM_KEY in
     * AuthPreferences, overwriting any earlier value, before it is handed to the support-chat push
     * helper.
     */
    override fun onNewToken(token: String) {
        PvcUtils.logInfo(TAG, "onNewToken: FCM TOKEN:\n\t$token")

        // First, save the token
        AuthPreferences.putString("FCM_KEY", token)

        // Second, update the token in the Zendesk SDK
        SupportChatPush.updatePushToken(token)

    }
}
