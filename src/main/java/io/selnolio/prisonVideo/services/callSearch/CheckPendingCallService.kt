/*
 * Runs a foreground service that watches the network, asks CheckPendingCallNetworking whether a
 * video call is waiting, and turns each outcome into a ringing, vibrating incoming-call
 * notification or into a searching, paused, error or test-call notification. START_SERVICE leads
 * to initialiseService, which registers ConnectionStateMonitor. Its onAvailable calls
 * checkConnection, and the result comes back in onConnectionResult, which starts the search; the
 * networking object then reports through the Listener callbacks onCallSession, onCallSearchError
 * and onNoPendingCall. The companion's currentState decides which steps may run, while
 * notificationState keeps the same notification from being rebuilt. Notification id 250 is shared
 * by the foreground notifications, 251 by the start-up error and 252 by the incoming call on API Q
 * and above.
 */
package io.selnolio.prisonVideo.services.callSearch

import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.media.SoundPool
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.IBinder
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavDeepLinkBuilder
import androidx.preference.PreferenceManager
import app.account.dao.AppDatabase
import callsearch.pending.CheckPendingCallNetworking
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.activities.IncomingCallActivity
import io.selnolio.prisonVideo.activities.MainActivity
import io.selnolio.prisonVideo.activities.VideoCallActivity
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.NotificationHelper
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.PendingIntentType
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.cancelNotificationById
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.deleteFallbackNotificationChannel
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.getCompatiblePendingIntent
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.sha256 as hashSha256
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logDebug
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logError
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logVerbose
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logWarning
import io.selnolio.prisonVideo.`object`.CallSearchError
import io.selnolio.prisonVideo.`object`.CallSession
import io.selnolio.prisonVideo.repositories.AccountRepository
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import preferences.AuthPreferences

/**
 * Acts as its own CheckPendingCallNetworking listener, so every search result arrives back in this
 * class through onConnectionResult, onCallSearchError, onNoPendingCall or onCallSession.
 */
class CheckPendingCallService : Service(), CheckPendingCallNetworking.Listener {

    /**
     * The current value is compared before the searching, error and test-call notifications are
     * rebuilt, and in STOPPED_TEST_CALL it keeps a paused or incoming notification from being
     * replaced.
     */
    enum class NotificationState { NONE, SEARCHING, ERROR, IN_TEST_CALL, PAUSED, INCOMING, FOUND }
    /**
     * The transitions in this class are STOPPED to BOOTING on start, BOOTING or CHECKING to
     * RUNNING in startChecking, CHECKING on each available network, PAUSED on pause, DONE once a
     * call is found, and STOPPED again in onDestroy.
     */
    enum class ServiceState { STOPPED, BOOTING, CHECKING, RUNNING, PAUSED, DONE }

    /**
     * Assigned in onCreate with this service as listener; the connection monitor and startChecking
     * both use it, so neither may run before onCreate.
     */
    private lateinit var checkPendingCallNetworking: CheckPendingCallNetworking

    /**
     * Set only by onCallSession; the answer and reject actions read it with !!, so they depend on
     * a call having been found by this service instance.
     */
    private var currentSession: CallSession? = null
    /**
     * Runs a 10 second grace period after the network is lost; onAvailable and onDestroy cancel
     * it.
     */
    private var lostConnectionTimer: CountDownTimer? = null
    /**
     * Limits one search to one minute; it is cancelled when a call is found, on pause and in
     * onDestroy.
     */
    private var searchCountDownTimer: CountDownTimer? = null
    private var notificationState = NotificationState.NONE

    /**
     * Holds the stream id that soundPool.play returns while the ringtone loops, and stopRinging
     * and onDestroy stop that stream.
     */
    private var playingStreamId: Int = 0
    /**
     * Holds the sample id that soundPool.load returns in onCreate; onDestroy unloads it before
     * releasing the pool.
     */
    private var ringtoneSoundId: Int = 0

    /**
     * Stays null until initialiseService creates it, and on the Android 6.0 path it stays null
     * when write-settings permission is missing.
     */
    private var connectionMonitor: ConnectionStateMonitor? = null
    private lateinit var notificationManager: NotificationManagerCompat

    /**
     * Built in onCreate; onDestroy checks isInitialized before stopping and releasing it.
     */
    private lateinit var soundPool: SoundPool

    /**
     * Assigned only when a call is found, so stopRinging and onDestroy use safe calls on it.
     */
    private var vibrator: Vibrator? = null

    /**
     * Read through AuthPreferences.getContext() at construction time, before onCreate runs; it
     * holds only the "storedSessionId" entry used by createUpcomingCallPendingIntent.
     */
    private val preferences: SharedPreferences? = PreferenceManager.getDefaultSharedPreferences(AuthPreferences.getContext())

    companion object {

        // Kept in the companion so that other classes can read it through getState, and so that
        // the value is not tied to one service instance; onDestroy resets it to STOPPED.
        private var currentState = ServiceState.STOPPED

        /**
         * returns current service state
         */
        @JvmStatic
        fun getState() = currentState

        /**
         * starts the [CheckPendingCallService]
         *
         * @param context client [Context]
         */
        @JvmStatic
        fun startService(context: Context) {
            // Sends START_SERVICE. From API O on, startForegroundService requires the service to
            // call startForeground soon after, which onCreate does through
            // startForegroundNotification.
            logVerbose("LT: CheckPendingCallService", "startService: ")
            val startIntent = Intent(context, CheckPendingCallService::class.java)
            startIntent.action = "io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService.START_SERVICE"
            // Both branches deliver the intent to onStartCommand, where the START_SERVICE branch
            // boots the service only from STOPPED or PAUSED.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(startIntent)
            else context.startService(startIntent)
        }

        /**
         * stops the [CheckPendingCallService] from any class that has [Context]
         *
         * @param context client [Context]
         */
        @JvmStatic
        fun stopService(context: Context) {
            // Context.stopService does not pass this intent to onStartCommand; the service goes
            // straight to onDestroy, so the STOP_SERVICE branch there runs only when that action
            // is sent through startService or a pending intent.
            logVerbose("LT: CheckPendingCallService", "stopService: ")
            context.stopService(Intent(context, CheckPendingCallService::class.java).apply {
                action = "io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService.STOP_SERVICE"
            })
        }

    }

    /**
     * binding is not supported, so no [IBinder] is returned
     */
    override fun onBind(intent: Intent?): IBinder? {
        logVerbose("LT: CheckPendingCallService", "onBind: ")
        return null
    }

    /**
     * stops the search timer, the connection monitor, the ringtone and the vibration and resets the states
     */
    override fun onDestroy() {
        // Cancels the timers, the network callback, the ringtone and the vibration, so nothing
        // keeps calling back into a destroyed service.
        logVerbose("LT: CheckPendingCallService", "onDestroy: ")
        stopSearchTimerCountdown()
        // Resetting to STOPPED lets a later START_SERVICE pass the guard in onStartCommand and
        // boot again.
        currentState = ServiceState.STOPPED
        connectionMonitor?.disable()
        lostConnectionTimer?.cancel()
        // Once release has run the pool cannot be used again; a new instance builds a fresh one in
        // onCreate.
        if (::soundPool.isInitialized) {
            soundPool.stop(playingStreamId)
            soundPool.unload(ringtoneSoundId)
            soundPool.release()
        }
        vibrator?.cancel()
        notificationState = NotificationState.NONE
    }

    /**
     * handles the actions sent to the [CheckPendingCallService]: start, pause and stop of the search,
     * start and end of a test call, and answering or rejecting an incoming call
     *
     * an intent without an action posts an error notification that offers to restart the service
     */
    @Suppress("NAME_SHADOWING")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Dispatches on the intent action. Every branch that shows a notification or stops the
        // service depends on the state left by earlier calls.
        logVerbose("LT: CheckPendingCallService", "onStartCommand: intent.action: [ ${intent?.action} ]")
        // With START_STICKY the system may recreate the service and call onStartCommand with a
        // null intent, and that case lands here.
        if (intent?.action.isNullOrEmpty()) {
            // Removes any earlier start-up error notification (id 251) before posting a new one,
            // whose restart action sends START_SERVICE.
            notificationManager.cancel(251)
            postServiceInitiationErrorNotification()
        } else {
            deleteFallbackNotificationChannel(this)
            when (intent!!.action) {
                "io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService.START_SERVICE" -> {
                    logVerbose("LT: CheckPendingCallService", "onStartCommand: START SERVICE: state: [ $currentState ]")
                    // The service boots only from STOPPED or PAUSED, so a repeated START while
                    // booting, checking or running does nothing; the resume action of the pause
                    // notification arrives here.
                    if (currentState == ServiceState.STOPPED || currentState == ServiceState.PAUSED) {
                        currentState = ServiceState.BOOTING
                        initialiseService()
                        // The flag is false while the search runs and is set to true by the answer
                        // and reject branches below.
                        AppConfig.nullableFlag = false
                        logVerbose("LT: CheckPendingCallService",
                            "onStartCommand: START_SERVICE: CALL_IN_PROGRESS: [ ${AppConfig.nullableFlag} ]")
                    }
                }
                "io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService.PAUSE_SERVICE" -> {
                    logVerbose("LT: CheckPendingCallService", "onStartCommand: PAUSE SERVICE")
                    // pauseService disables the monitor and the timer; showPauseNotification then
                    // stops the service and offers a resume action.
                    pauseService()
                    showPauseNotification(getString(R.string.call_search_paused), "", createScheduleCalendarPendingIntent())
                }
                "io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService.START_TEST_CALL" -> {
                    logVerbose("LT: CheckPendingCallService", "onStartCommand: START TEST CALL")
                    // Prevents rebuilding the test-call notification when the action arrives while
                    // it is already shown.
                    if (notificationState != NotificationState.IN_TEST_CALL) showInTestCallNotification()
                }
                "io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService.STOPPED_TEST_CALL" -> {
                    logVerbose("LT: CheckPendingCallService", "onStartCommand: STOPPED TEST CALL")
                    // Restores the searching notification after a test call, unless a pause
                    // notification or an incoming call is showing, which it would otherwise
                    // replace.
                    if (notificationState != NotificationState.PAUSED &&
                        notificationState != NotificationState.FOUND &&
                        notificationState != NotificationState.INCOMING) {
                        showSearchingNotification()
                    }
                    // Broadcasts the stop-test-call action, which is the same broadcast
                    // onCallSession sends.
                    sendBroadcast(Intent("io.selnolio.prisonVideo.videoCallServices.VideoCallActivity.STOP_TEST_CALL_ACTION"))
                }
                "io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService.ACKNOWLEDGE_CALL" -> {
                    logVerbose("LT: CheckPendingCallService", "onStartCommand: ACKNOWLEDGE CALL")
                    // The ringtone stops before navigation; the pending intent also stores the
                    // session hash, and the id cancelled matches the one used by the notification
                    // variant for this API level.
                    stopRinging()
                    createUpcomingCallPendingIntent(currentSession!!).send()
                    cancelNotificationById(this, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) 252 else 250)
                    AppConfig.nullableFlag = true
                    logVerbose("LT: CheckPendingCallService",
                        "onStartCommand: ACKNOWLEDGE_CALL: CALL_IN_PROGRESS: [ ${AppConfig.nullableFlag} ]")
                    // Stopping here ends the search; the call itself goes on in the screen opened
                    // by the pending intent.
                    stopSelf()
                }
                "io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService.CANCEL_CALL" -> {
                    logVerbose("LT: CheckPendingCallService", "onStartCommand: CANCEL CALL")
                    stopRinging()
                    // The session id is read before anything else, because it is passed to the
                    // rejection screen below.
                    val sessionId = currentSession!!.session
                    logDebug("LT: CheckPendingCallService", "onStartCommand: sessionId: [ $sessionId ]")
                    // Sends CANCEL_INCOMING as an in-process broadcast to receivers registered
                    // with LocalBroadcastManager.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("CANCEL_INCOMING"))
                    cancelNotificationById(this, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) 252 else 250)
                    // Opens the callRejectionReason destination in MainActivity, with the rejected
                    // session id as its "sessionId" argument.
                    NavDeepLinkBuilder(this)
                        .setGraph(R.navigation.main_nav_graph)
                        .setDestination(R.id.callRejectionReason)
                        .setComponentName(MainActivity::class.java)
                        .setArguments(bundleOf("sessionId" to sessionId))
                        .createPendingIntent().send()
                    AppConfig.nullableFlag = true
                    stopSelf()
                }
                "io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService.STOP_SERVICE" -> {
                    logVerbose("LT: CheckPendingCallService", "onStartCommand: STOP SERVICE")
                    // stopSelf leads to onDestroy, which clears the timers, the monitor and the
                    // sound.
                    stopSelf()
                }
                else -> logError("LT: CheckPendingCallService", "onStartCommand: unhandled intent.action: [ ${intent.action} ]")
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, and that
        // restart is handled by the null-action branch above.
        return START_STICKY
    }

    /**
     * Prepares the sound, the foreground notification, the networking object and the notification
     * manager; the search itself waits for START_SERVICE.
     */
    override fun onCreate() {
        super.onCreate()
        logVerbose("LT: CheckPendingCallService", "onCreate: ")

        // Allows a single stream, because only the ringtone is ever played; the usage marks it as
        // a ringtone for the audio system.
        soundPool = SoundPool.Builder()
            .setMaxStreams(1)
            .setAudioAttributes(AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                .build()
            ).build()

        // SoundPool loads the sample asynchronously, and the id returned here is used later by
        // play and unload.
        ringtoneSoundId = soundPool.load(this, R.raw.pvcringtone, 1)

        // Puts the service in the foreground at once, which startForegroundService on API O and
        // above requires.
        startForegroundNotification()
        checkPendingCallNetworking = CheckPendingCallNetworking(this)
        notificationManager = NotificationManagerCompat.from(this)
    }

    /**
     * starts the foreground notification of the [CheckPendingCallService] while the internet connection
     * is being checked
     *
     * its content intent opens the schedule calendar screen
     */
    private fun startForegroundNotification() {
        // Posts the first foreground notification as id 250. The searching, error, paused,
        // test-call and pre-Q incoming notifications reuse that id and replace it.
        logVerbose("LT: CheckPendingCallService", "startService: ")
        val builder = NotificationCompat.Builder(this, NotificationHelper.searchChannelId)
            .setContentTitle(getString(R.string.incoming_call_search))
            .setContentText(getString(R.string.checking_internet_connection))
            .setSmallIcon(R.drawable.ic_prisonvideo_icon_android_transparent)
            .setColor(ContextCompat.getColor(this, R.color.grey))
            .setContentIntent(createScheduleCalendarPendingIntent())
            .setColorized(true)

        // Id 250 ties this notification to the service, and the later startForeground and notify
        // calls with the same id swap in new content.
        startForeground(250, builder.build())
    }

    /**
     * sets the [ServiceState] to [ServiceState.RUNNING], starts the search timer and
     * passes control to the [CheckPendingCallNetworking.checkPendingVisit2] method
     */
    private fun startChecking() {
        // Starts the call search only from STOPPED, BOOTING or CHECKING, so RUNNING, PAUSED or
        // DONE cannot start a second search.
        logVerbose("LT: CheckPendingCallService", "startCheckingForPendingVisit: state: [ $currentState ]")
        if (currentState == ServiceState.STOPPED || currentState == ServiceState.BOOTING ||
            currentState == ServiceState.CHECKING) {
            currentState = ServiceState.RUNNING
            // The one-minute limit starts together with the request, so a search that gets no call
            // stops the service after 60000 ms.
            startSearchTimerCountdown()
            checkPendingCallNetworking.checkPendingVisit()
        }
    }


    /**
     * sets the [ServiceState] to [ServiceState.PAUSED], unregisters the [connectionMonitor]
     * and stops the search timer
     */
    private fun pauseService() {
        // Sets PAUSED before disabling the monitor, so any onAvailable callback that still arrives
        // returns early.
        logVerbose("LT: CheckPendingCallService", "pause: ")
        currentState = ServiceState.PAUSED
        connectionMonitor?.disable()
        stopSearchTimerCountdown()
    }

    /**
     * opens the [io.selnolio.prisonVideo.activities.IncomingCallActivity] in a new task
     */
    private fun startIncomingCallActivity() {
        // Used below API Q instead of a full-screen intent.
        logVerbose("LT: CheckPendingCallService", "startIncomingCallActivity: ")
        startActivity(Intent(this, IncomingCallActivity::class.java).apply {
            // NEW_TASK is required to start an activity from a service, and CLEAR_TASK clears any
            // task that already holds the activity before it starts.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
    }

    /**
     * starts the call search when the connection check succeeded, otherwise shows the error notification
     */
    override fun onConnectionResult(isSuccessful: Boolean) {
        // Receives the result of checkConnection, which onAvailable triggers.
        logVerbose("LT: CheckPendingCallService", "onCheckConnection: isSuccessful: [ $isSuccessful ]")
        when(isSuccessful) {
            true -> {
                // A good connection first removes the start-up error notification (id 251) and
                // then moves to searching.
                notificationManager.cancel(251)
                showSearchingNotification()
                startChecking()
            }
            false -> { showErrorNotification() }
        }
    }

    /**
     * watches the network through the [ConnectivityManager] callbacks:
     * l [ConnectivityManager.NetworkCallback.onAvailable]
     * l [ConnectivityManager.NetworkCallback.onUnavailable]
     * l [ConnectivityManager.NetworkCallback.onLost]
     *
     * to represent the changing states of the connection
     */
    private inner class ConnectionStateMonitor : ConnectivityManager.NetworkCallback() {

        // build a network request for use with service
        private val networkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        private val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        /**
         * requestNetwork keeps this callback registered until disable unregisters it.
         */
        fun enable() {
            logDebug("LT: CheckPendingCallService", "ConnectionStateMonitor: enable: ")
            connectivityManager.requestNetwork(networkRequest, this)
            isRegistered = true
        }

        /**
         * Tracks registration, so disable unregisters only once, even when pause,
         * showPauseNotification and onDestroy each call it.
         */
        private var isRegistered = false

        fun disable() {
            logDebug("LT: CheckPendingCallService", "ConnectionStateMonitor: disable: ")
            if (!isRegistered) return
            isRegistered = false
            connectivityManager.unregisterNetworkCallback(this)
        }

        /**
         * a network is available: cancels the lost connection timer and checks the connection
         */
        override fun onAvailable(network: Network) {
            // Each new network cancels the pending lost-connection error and checks the connection
            // again, unless the service is paused or a call was already found.
            logError("LT: CheckPendingCallService", "onAvailable: TESTING: NETWORK AVAILABLE?")
            logVerbose("LT: CheckPendingCallService", "ConnectionStateMonitor: onAvailable: network: [ $network ]")
            lostConnectionTimer?.cancel()
            if (currentState == ServiceState.DONE || currentState == ServiceState.PAUSED) return
            checkPendingCallNetworking.checkConnection()
            // CHECKING is one of the states from which startChecking may start the search once
            // onConnectionResult reports success.
            currentState = ServiceState.CHECKING
        }

        /**
         * the network dropped out: the error notification is shown once the connection
         * has been lost for 10s
         */
        override fun onLost(network: Network) {
            // Any earlier grace timer is cancelled first, so repeated losses restart the 10
            // seconds instead of stacking.
            logError("LT: CheckPendingCallService", "onLost: TESTING: NETWORK LOST?")
            logVerbose("LT: CheckPendingCallService", "ConnectionStateMonitor: onLost: network: [ $network ]")
            lostConnectionTimer?.cancel()
            // For example, a loss at 0 s followed by a new network at 4 s is cancelled in
            // onAvailable and shows no error, while no network by 10 s calls
            // showErrorNotification.
            lostConnectionTimer = object : CountDownTimer(10000L, 1000L) {

                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {
                    logWarning("LT: CheckPendingCallService", "onFinish: connection has been lost for > 10s: show error message")
                    showErrorNotification()
                }
            }.start()
        }

        /**
         * no network could be found for the request
         */
        override fun onUnavailable() {
            // Shows the error notification at once, with no grace period.
            logError("LT: CheckPendingCallService", "onUnavailable: TESTING: NETWORK UNAVAILABLE")
            logVerbose("LT: CheckPendingCallService", "ConnectionStateMonitor: onUnavailable: ")
            showErrorNotification()
        }
    }

    /**
     * responds to the errors of the [CheckPendingCallNetworking]
     *
     * cases, depending on the [error] passed:
     * 1. 1273 -> logged only
     * 2. 1274 -> prompt for account setup if there is no uid
     * 3. 2015 -> prompt for account setup if there is no uid
     * 4. 2016 -> user banned: marks the user as banned, notifies the user and stops the service
     * else -> unknown: pauses and shows pause notification with title [R.string.generic_check_pending_call_error_message_short]
     * and text [R.string.generic_check_pending_call_error_message_long]
     */
    override fun onCallSearchError(error: CallSearchError) {
        // Logs every field of the error, then acts on its status code.
        logError("LT: CheckPendingCallService", "onCheckCallError: error: " +
            "\n\tUid            : [ ${error.uid} ]" +
            "\n\tStatus code    : [ ${error.status} ]" +
            "\n\tReason         : [ ${error.reason} ]" +
            "\n\tExpiry         : [ ${error.expiresAt} ]"
        )

        // For 1273, and for 1274 or 2015 with a non-empty uid, nothing changes, so the running
        // search goes on until its one-minute limit.
        when (error.status) {
            1273 -> logWarning("LT: CheckPendingCallService", "onCheckCallError: 1273?")
            1274, 2015 -> {
                logWarning("LT: CheckPendingCallService", "onCheckCallError: 1274/2015")
                if (error.uid.isEmpty()) {
                    showPauseNotification(
                        getString(R.string.account_not_setup_short),
                        getString(R.string.account_not_setup_long),
                        createPeoplePendingIntent()
                    )
                }
            }
            2016 -> {
                logWarning("LT: CheckPendingCallService", "onCheckCallError: 2016: user banned")
                // The value from getSessionToken, or an empty string when it is null, becomes the
                // id passed to setUserBanned.
                val userId = AppDatabase.getDatabase().userAccountDao().getSessionToken() ?: ""

                // runBlocking holds the current thread until setUserBanned has finished on the
                // main dispatcher, so the ban is recorded before the notification and stopSelf.
                runBlocking {
                    withContext(Dispatchers.Main) {
                        val accountRepository = AccountRepository()
                        accountRepository.setUserBanned(userId, true) // Set user banned to true
                    }
                }
                // Posts id 403 through NotificationHelper, apart from the service's 250 to 252, so
                // it is not tied to the foreground notification.
                NotificationHelper.showNotification(
                    this, getString(R.string.notification_title),
                    getString(R.string.user_banned) + "\n" +
                            getString(R.string.notification_click_here_for_info),
                    NavDeepLinkBuilder(this)
                        .setGraph(R.navigation.main_nav_graph)
                        .setDestination(R.id.accountDetailFragment)
                        .setComponentName(MainActivity::class.java)
                        .createPendingIntent(), 0, 403
                )
                stopSelf()
            }
            else -> {
                logError("LT: CheckPendingCallService", "onCheckCallError: unhandled error status: [ ${error.status} ]")
                // Any other status pauses the search and shows a pause notification with a resume
                // action and a link to the schedule calendar.
                pauseService()
                showPauseNotification(
                    getString(R.string.generic_check_pending_call_error_message_short),
                    getString(R.string.generic_check_pending_call_error_message_long),
                    createScheduleCalendarPendingIntent()
                )
            }
        }
    }

    /**
     * Only logs; the search state is untouched, so the one-minute timer still decides when the
     * service stops.
     */
    override fun onNoPendingCall() { logWarning("LT: CheckPendingCallService", "onLoggedOutInBackground: ") }

    /**
     * a call was found: starts ringing and vibrating and shows the incoming call notification
     *
     * from API _Q_ on the notification uses a full screen intent, below it the
     * [io.selnolio.prisonVideo.activities.IncomingCallActivity] is started directly
     */
    override fun onCallSession(session: CallSession) {
        // Reacts to a found session by ringing, vibrating and showing the incoming-call
        // notification.
        logVerbose("LT: CheckPendingCallService", "onFoundCall: session: [ $session ]")
        // DONE keeps onAvailable from checking again and keeps startChecking from restarting the
        // search while the call rings.
        currentState = ServiceState.DONE
        currentSession = session
        // Cancels the one-minute limit, so the service is not stopped while the phone rings.
        stopSearchTimerCountdown()

        // Plays the ringtone at full left and right volume, priority 10, loop -1 (repeat until
        // stopped) and rate 1.
        playingStreamId = soundPool.play(ringtoneSoundId, 1F, 1F, 10, -1, 1F)

        // From API Q on, the notification opens IncomingCallActivity through a full-screen intent,
        // because direct activity starts from the background are restricted there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            showIncomingCallNotification(currentSession!!.contactName)
        } else {
            showIncomingCallNotificationLegacy(currentSession!!.contactName)
            startIncomingCallActivity()
        }
        // Ends any running test call, so it does not overlap the incoming call.
        sendBroadcast(Intent("io.selnolio.prisonVideo.videoCallServices.VideoCallActivity.STOP_TEST_CALL_ACTION"))

        // From API S on, the default vibrator comes from VibratorManager; the older
        // VIBRATOR_SERVICE lookup is deprecated.
        vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            getSystemService(VIBRATOR_SERVICE) as Vibrator
        }

        // The pattern is 0 ms delay, 1000 ms on and 1500 ms off; repeat index 0 loops the whole
        // 2.5 s cycle until stopRinging or onDestroy cancels it.
        val pattern = listOf(0L, 1000L, 1500L)
        // Vibration is skipped when the device has no vibrator or when AppConfig.experimentalFlag
        // is set.
        if (vibrator?.hasVibrator() == true && !AppConfig.experimentalFlag) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) vibrator?.vibrate(VibrationEffect.createWaveform(pattern.toLongArray(), 0))
            else @Suppress("DEPRECATION") vibrator?.vibrate(pattern.toLongArray(), 0)
        }
    }

    /**
     * stops the ringtone and the vibration
     */
    private fun stopRinging() {
        // Called before the answer and reject actions navigate away.
        logVerbose("LT: CheckPendingCallService", "stopRinging: ")
        soundPool.stop(playingStreamId)
        vibrator?.cancel()
    }

    /**
     * show notification with:
     * l high priority
     * l callChannel
     * l full screen intent to [IncomingCallActivity]
     * l answer and reject actions
     */
    private fun showIncomingCallNotification(contactName: String) {
        // Used from API Q on. It becomes the foreground notification with id 252, and
        // ACKNOWLEDGE_CALL and CANCEL_CALL cancel that same id.
        logDebug("LT: CheckPendingCallService", "showIncomingCallNotification: contactName: [ $contactName ]")
        val incomingCallIntent = Intent (this, IncomingCallActivity::class.java)
        // All three pending intents use request code 0; the answer and reject intents stay
        // distinct because their actions differ.
        val fullScreenPendingIntent = getCompatiblePendingIntent(
            PendingIntentType.ACTIVITY, this, 0, incomingCallIntent, true)

        val answerIntent = Intent(this, CheckPendingCallService::class.java)
        answerIntent.action = "io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService.ACKNOWLEDGE_CALL"
        val cancelIntent = Intent(this, CheckPendingCallService::class.java)
        cancelIntent.action = "io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService.CANCEL_CALL"

        val answerPendingIntent = getCompatiblePendingIntent(PendingIntentType.SERVICE, this, 0, answerIntent, true)
        val cancelPendingIntent = getCompatiblePendingIntent(PendingIntentType.SERVICE, this, 0, cancelIntent, true)

        val builder = NotificationCompat.Builder(this, NotificationHelper.callChannelId)
            .setColor(ContextCompat.getColor(this, R.color.green))
            .setColorized(true)
            .setSmallIcon(R.drawable.ic_prisonvideo_icon_android_transparent)
            .setContentTitle(getString(R.string.incoming_video_call))
            .setContentText(String.format(getString(R.string.video_call_start), contactName))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setFullScreenIntent(fullScreenPendingIntent, true)
            .addAction(R.drawable.ic_baseline_call,
                getString(R.string.answer_call), answerPendingIntent)
            .addAction(R.drawable.ic_baseline_close,
                getString(R.string.reject_call), cancelPendingIntent)

        // notificationState INCOMING keeps STOPPED_TEST_CALL from replacing this notification with
        // the searching one.
        startForeground(252, builder.build())
        notificationState = NotificationState.INCOMING
    }

    /**
     * show notification with:
     * l ongoing = true
     * l autoCancel = true
     * l max priority
     * l callChannel
     * l content intent to [IncomingCallActivity]
     * l answer and reject actions
     */
    private fun showIncomingCallNotificationLegacy(contactName: String) {
        // Used below API Q together with startIncomingCallActivity; it replaces the foreground
        // notification under id 250.
        logVerbose("LT: CheckPendingCallService", "showIncomingCallNotificationLegacy: contactName: [ $contactName ]")
        val incomingCallIntent = Intent (this, IncomingCallActivity::class.java)
        val fullScreenPendingIntent = getCompatiblePendingIntent(
            PendingIntentType.ACTIVITY, this, 0, incomingCallIntent, true)

        val answerIntent = Intent(this, CheckPendingCallService::class.java)
        answerIntent.action = "io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService.ACKNOWLEDGE_CALL"
        val cancelIntent = Intent(this, CheckPendingCallService::class.java)
        cancelIntent.action = "io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService.CANCEL_CALL"

        val answerPendingIntent = getCompatiblePendingIntent(PendingIntentType.SERVICE,
            this, 0, answerIntent, true)
        val cancelPendingIntent = getCompatiblePendingIntent(PendingIntentType.SERVICE,
            this, 0, cancelIntent, true)

        val builder = NotificationCompat.Builder(this, NotificationHelper.callChannelId)
            .setColor(ContextCompat.getColor(this, R.color.green))
            .setColorized(true)
            .setOngoing(true)
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_prisonvideo_icon_android_transparent)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentTitle(getString(R.string.incoming_video_call))
            .setContentText(String.format(getString(R.string.video_call_start), contactName))
            .setContentIntent(fullScreenPendingIntent)
            .addAction(R.drawable.ic_baseline_call,
                getString(R.string.answer_call), answerPendingIntent)
            .addAction(R.drawable.ic_baseline_close,
                getString(R.string.reject_call), cancelPendingIntent)

        // Id 250 matches what the answer and reject branches cancel on these API levels.
        startForeground(250, builder.build())
        notificationState = NotificationState.INCOMING
    }

    /**
     * creates the [connectionMonitor] and enables it
     *
     * on Android 6.0 the [connectionMonitor] is only created if [Settings.System.canWrite] returns true,
     * otherwise the service stops and the user is asked for the permission
     */
    @Suppress("DEPRECATION")
    private fun initialiseService() {
        // Creates and enables the connection monitor, whose first onAvailable starts the
        // connection check.
        logVerbose("LT: CheckPendingCallService", "initialiseService:" +
            "\n\tBuild.VERSION.SDK_INT: [ ${Build.VERSION.SDK_INT} ]" +
            "\n\tBuild.VERSION.RELEASE: [ ${Build.VERSION.RELEASE} ]")

        // This branch runs only on API M when the release string is exactly "6.0"; every other
        // device takes the else branch.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M && Build.VERSION.RELEASE == "6.0") {
            if (Build.MANUFACTURER.lowercase(Locale.ENGLISH).contains("huawei") &&
                Build.MANUFACTURER.lowercase(Locale.ENGLISH).contains("sony")) {
                notificationManager.cancel(251)
                showSearchingNotification()
                startChecking()
            } else {

                // if user granted System Write Permission then enable as normal
                logVerbose("LT: CheckPendingCallService", "initialiseService: Settings.System.canWrite(this): " +
                    "[ ${Settings.System.canWrite(this)} ]")
                // Without the permission the monitor is never created, so the enable call after
                // this block is skipped.
                if (Settings.System.canWrite(this)) {
                    connectionMonitor = ConnectionStateMonitor()
                } else {
                    // stop service
                    stopSelf()

                    // get confirmation from user to write to system settings
                    val request = Intent("android.settings.action.MANAGE_WRITE_SETTINGS")
                    // The "package:" URI makes the settings screen open the entry for this app.
                    request.data = Uri.parse("package:$packageName")
                    request.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(request)
                }
            }
        } else
            connectionMonitor = ConnectionStateMonitor()

        // The safe call skips enabling when no monitor was created.
        connectionMonitor?.enable()
    }

    /**
     * stops the search and notifies the user that it is paused, with an action to resume it
     *
     * [text] is shown as big text if it is not empty
     */
    private fun showPauseNotification(title: String, text: String, intent: PendingIntent) {
        // Disables the monitor before stopping, so no network callback runs while the service
        // shuts down.
        logVerbose("LT: CheckPendingCallService", "showPauseNotification: ")
        connectionMonitor!!.disable()
        stopSelf()

        val startIntent = Intent(this, CheckPendingCallService::class.java)
        startIntent.action = "io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService.START_SERVICE"
        // The resume action sends START_SERVICE, which the guard in onStartCommand accepts from
        // STOPPED or PAUSED.
        val startPendingIntent = getCompatiblePendingIntent(PendingIntentType.SERVICE, this, 0, startIntent, true)

        val builder = NotificationCompat.Builder(this, NotificationHelper.searchChannelId)
            .setContentTitle(getString(R.string.incoming_call_paused))
            .setSmallIcon(R.drawable.ic_prisonvideo_icon_android_transparent)
            .setColor(ContextCompat.getColor(this, R.color.amber))
            .setColorized(true)
            .setContentIntent(intent)
            .addAction(R.drawable.ic_play_arrow, getString(R.string.resume_button_text), startPendingIntent)
            .setPriority(NotificationCompat.PRIORITY_LOW)

        // Empty text leaves the notification with its title only, as in the PAUSE_SERVICE branch.
        if (text.isNotEmpty()) builder.setStyle(NotificationCompat.BigTextStyle().bigText(text))

        // Posted with notify under id 250, so it replaces the current foreground notification
        // rather than adding a second one.
        notificationManager.notify(250, builder.build())
        notificationState = NotificationState.PAUSED
    }

    /** starts an ongoing notification to inform the user that the agent is still searching
     *
     * from API _N_ on it shows a one minute chronometer countdown
     *
     * @see ServiceState
     * @see NotificationState
     */
    private fun showSearchingNotification() {
        // Shows the searching notification. It is called after a good connection check and after a
        // test call ends.
        logVerbose("LT: CheckPendingCallService", "showSearchingNotification: ")
        // The notification is built only when another state is showing, so repeated successful
        // checks do not repost it.
        if (notificationState != NotificationState.SEARCHING) {
            val searchingIntent = Intent(this, MainActivity::class.java)
            val contentIntent =
                getCompatiblePendingIntent(PendingIntentType.ACTIVITY, this, 0, searchingIntent, true)

            val builder = NotificationCompat.Builder(this, NotificationHelper.searchChannelId)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentTitle(getString(R.string.incoming_call_search))
                .setSmallIcon(R.drawable.ic_prisonvideo_icon_android_transparent)
                .setColor(ContextCompat.getColor(this, R.color.colorSecondary))
                .setColorized(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(createScheduleCalendarPendingIntent())
                .setContentIntent(contentIntent)

            // timer countdown for >= N
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                logVerbose("LT: CheckPendingCallService", "showSearchingNotification: VERSION_CODE > N: show chronometer countdown")
                // On API N and above the chronometer counts down from now + 60000 ms, the same one
                // minute as startSearchTimerCountdown.
                builder.setWhen(System.currentTimeMillis() + 60000)
                    .setUsesChronometer(true)
                    .setChronometerCountDown(true)
            }
            // startForeground with id 250 keeps the service in the foreground while it searches.
            startForeground(250, builder.build())
            notificationState = NotificationState.SEARCHING
        }
    }

    /**
     * uses [CountDownTimer] to stop the service when no call has been found within one minute
     */
    private fun startSearchTimerCountdown() {
        // The 1000 ms tick is ignored; only onFinish matters, after TimeUnit.MINUTES.toMillis(1) =
        // 60000 ms.
        logVerbose("LT: CheckPendingCallService", "startSearchTimerCountdown: ")
        searchCountDownTimer = object : CountDownTimer(TimeUnit.MINUTES.toMillis(1), 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                logVerbose("LT: CheckPendingCallService", "startSearchTimerCountdown: onFinish: ")
                // stopSelf leads to onDestroy, which resets the state to STOPPED.
                stopSelf()
            }
        }.start()
    }


    /** notifies the user that the service could not be started, with an action to restart it */
    private fun postServiceInitiationErrorNotification() {
        // Posts the start-up error notification, which has a restart action.
        logVerbose("LT: CheckPendingCallService", "postServiceInitiationErrorNotification: ")
        val retryIntent = Intent(this, CheckPendingCallService::class.java)
        retryIntent.action = "io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService.START_SERVICE"
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent for the same START_SERVICE
        // intent, and the same pending intent serves as both the content intent and the restart
        // action.
        val retryPendingIntent = PendingIntent.getService(this, 0,
            retryIntent, PendingIntent.FLAG_CANCEL_CURRENT)

        val builder: NotificationCompat.Builder = NotificationCompat.Builder(this, NotificationHelper.defaultChannelId)
            .setColor(ContextCompat.getColor(this, R.color.red))
            .setSmallIcon(R.drawable.ic_prisonvideo_icon_android_transparent)
            .setContentTitle(getString(R.string.incoming_call_stopped))
            .setStyle(NotificationCompat.BigTextStyle().bigText(getString(R.string.incoming_call_service_error_long)))
            .setContentText(getString(R.string.incoming_call_service_error_short))
            .setContentIntent(retryPendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .addAction(R.drawable.ic_baseline_refresh, getString(R.string.restart_button_text), retryPendingIntent)
        // Id 251 keeps this notification apart from the foreground id 250, and onConnectionResult
        // and the null-intent branch cancel it.
        notificationManager.notify(251, builder.build())
    }

    /**
     * shows the foreground notification that asks the user to check the internet connection
     * */
    @Suppress("DEPRECATION")
    private fun showErrorNotification() {
        // Shows the connection-error notification. It is used for a failed check, for a loss
        // lasting 10 s and for onUnavailable.
        logVerbose("LT: CheckPendingCallService", "showErrorNotification: ")
        // The ERROR state check keeps repeated failures from reposting the notification.
        if (notificationState != NotificationState.ERROR) {
            val builder = NotificationCompat.Builder(this, NotificationHelper.callChannelId)
                .setSmallIcon(R.drawable.ic_prisonvideo_icon_android_transparent)
                .setContentTitle(getString(R.string.incoming_call_search_error))
                .setContentText(getString(R.string.internet_prompt))
                .setColor(ContextCompat.getColor(this, R.color.red))
                .setContentIntent(createScheduleCalendarPendingIntent())
                .setColorized(true)

            // The error notification replaces the foreground notification under id 250, so the
            // service keeps running and can recover on the next onAvailable.
            startForeground(250, builder.build())
            notificationState = NotificationState.ERROR
        }
    }

    /**
     * creates a new [PendingIntent] of the schedule calendar screen from this [Context]
     *
     * @return new [PendingIntent]
     */
    private fun createScheduleCalendarPendingIntent(): PendingIntent {
        // Used as the content intent of the start-up, searching, error and paused notifications.
        logVerbose("LT: CheckPendingCallService", "createScheduleCalendarPendingIntent: ")
        return NavDeepLinkBuilder(this)
            .setGraph(R.navigation.main_nav_graph)
            .setDestination(R.id.scheduleCalendarFragment)
            .setComponentName(MainActivity::class.java)
            .createPendingIntent()
    }

    /**
     * creates the [PendingIntent] for an answered call:
     * l the call details screen for a session that was not opened before
     * l the video call for a session that was opened before
     * l the critical permission screen if permissions are missing
     *
     * the hashed session ID is stored afterwards to recognise the session next time
     *
     * @return new [PendingIntent]
     */
    private fun createUpcomingCallPendingIntent(session: CallSession): PendingIntent {
        // Called only from ACKNOWLEDGE_CALL. The destination depends on permissions and on whether
        // this session was answered before.
        logDebug("LT: CheckPendingCallService", "createUpcomingCallPendingIntent: session: [ $session ]")
        val args = bundleOf("session" to session)

        val newSessionId    = session.session
        logVerbose("LT: CheckPendingCallService", "createUpcomingCallPendingIntent:" +
            "\n\tnew sessionId (hashed):    [ ${hashSha256(newSessionId)} ]" +
            "\n\tstored sessionId:          [ ${getStoredSessionId()} ]")

        val pendingIntent: PendingIntent

        // Without the permissions that AppConfig.hasPermissions checks, the user goes to
        // criticalPermissionActivity with the session as argument.
        if (AppConfig.hasPermissions(this)) {

            // Compares the SHA-256 of the new session id with the stored hash. The first answer of
            // a session opens startCallFragment, and answering the same session again goes to
            // videoCallActivity.
            if (hashSha256(newSessionId) != getStoredSessionId()) {
                // new call: open the call details screen with the session
                logError("LT: CheckPendingCallService", "---------------first time connecting to this call, show call details screen")
                pendingIntent = NavDeepLinkBuilder(this)
                    .setDestination(R.id.startCallFragment)
                    .setGraph(R.navigation.main_nav_graph)
                    .setComponentName(MainActivity::class.java)
                    .setArguments(args)
                    .createPendingIntent()
            }
            else { // same call: go straight to the video call
                pendingIntent = NavDeepLinkBuilder(this)
                    .setGraph(R.navigation.main_nav_graph)
                    .setDestination(R.id.videoCallActivity)
                    .setComponentName(MainActivity::class.java)
                    .setArguments(createCallDetailsBundle(session))
                    .createPendingIntent()
            }
        } else {
            pendingIntent = NavDeepLinkBuilder(this)
                .setGraph(R.navigation.main_nav_graph)
                .setDestination(R.id.criticalPermissionActivity)
                .setComponentName(MainActivity::class.java)
                .setArguments(args)
                .createPendingIntent()
            logWarning("LT: CheckPendingCallService", "PERMISSIONS NOT ENABLED")
        }

        // The hash is stored in every branch, the permission branch included, so the next answer
        // of this session takes the video-call path.
        storeSessionId(session)
        return pendingIntent
    }

    /**
     * creates a new [Bundle] with the details of a call, used as the arguments of the video call
     *
     * @return new [Bundle]
     */
    private fun createCallDetailsBundle(session: CallSession): Bundle {
        // Builds the arguments for the video-call destination, with isTestCall fixed to false and
        // endDate passed as its string form.
        logDebug("LT: CheckPendingCallService", "create call details bundle")

        return bundleOf(
            "token" to session.token,
            "endDate" to session.endDate.toString(),
            "callDuration" to session.durationMinutes,
            "isTestCall" to false,
            "contactName" to session.contactName,
            "sessionId" to session.session
        )
    }

    /**
     * stores the hashed session ID of [session] in the preferences
     *
     * @param session session
     */
    private fun storeSessionId(session: CallSession) {
        // Only the hash is written under "storedSessionId", and getStoredSessionId compares
        // against that hash.
        val sessionId = hashSha256(session.session)
        logDebug("LT: CheckPendingCallService", "store sessionId : ${session.session}")
        preferences?.edit()?.putString("storedSessionId", sessionId)?.apply()
    }

    /**
     * returns the stored hashed session ID of the previously opened session
     */
    private fun getStoredSessionId(): String? {
        // Returns the stored hash. Missing preferences give null and a missing key gives the
        // default, and either way the value differs from any hash.
        logDebug("LT: CheckPendingCallService", "get sessionId : ${preferences?.getString("storedSessionId", "")}")
        return preferences?.getString("storedSessionId", "")
    }

    /**
     * Cancels the timer without clearing the field, so a later cancel is harmless.
     */
    private fun stopSearchTimerCountdown() {
        logVerbose("LT: CheckPendingCallService", "stopSearchTimerCountdown: ")
        searchCountDownTimer?.cancel()
    }

    /**
     * creates a new [PendingIntent] of the people screen from this [Context]
     *
     * @return new [PendingIntent]
     */
    private fun createPeoplePendingIntent(): PendingIntent {
        // Used as the content intent of the pause notification shown for status 1274 or 2015 with
        // an empty uid.
        logVerbose("LT: CheckPendingCallService", "createPeoplePendingIntent: ")
        return NavDeepLinkBuilder(this)
            .setGraph(R.navigation.main_nav_graph)
            .setDestination(R.id.peopleFragment)
            .setComponentName(MainActivity::class.java)
            .createPendingIntent()
    }

    /**
     * Shows the test-call notification under id 250 and marks the IN_TEST_CALL state, which
     * STOPPED_TEST_CALL later replaces with the searching notification.
     */
    private fun showInTestCallNotification() {
        logVerbose("LT: CheckPendingCallService", "showInTestCallNotification: ")
        val ringingIntent = Intent(this, VideoCallActivity::class.java)
        // NEW_TASK is needed because the activity is started from outside an activity;
        // REORDER_TO_FRONT brings back the running test call, which holds the call's arguments.
        ringingIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        // Request code 0 with the same activity target means a later call with the same intent
        // matches this pending intent.
        val testCallIntent = getCompatiblePendingIntent(PendingIntentType.ACTIVITY, this, 0, ringingIntent, true)

        val builder = NotificationCompat.Builder(this, NotificationHelper.callChannelId)
            .setContentTitle(getString(R.string.in_test_call))
            .setSmallIcon(R.drawable.ic_prisonvideo_icon_android_transparent)
            .setColor(ContextCompat.getColor(this, R.color.colorAccent))
            .setColorized(true)
            .setContentIntent(testCallIntent)
        // Replaces the current foreground notification, and IN_TEST_CALL makes a repeated
        // START_TEST_CALL skip the rebuild.
        startForeground(250, builder.build())
        notificationState = NotificationState.IN_TEST_CALL
    }

}
