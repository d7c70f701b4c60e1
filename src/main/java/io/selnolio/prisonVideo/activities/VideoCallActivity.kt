/*
 * Runs the in-call screen: onCreate builds a OneToOneCall around the layout's renderers, its
 * state, rating and block callbacks are posted on the main thread into VideoCallViewModel, and
 * LiveData observers redraw the status, block, quality and mute views from there. A CountDownTimer
 * is seeded from the end date, or 10 minutes for test calls, and reseeded when the server reports
 * less time; it drives the clock, the warnings, the stuck-establishing failure and the feedback
 * flag. Audio is set up in onConnected and released by finishCallSession, which tears the call
 * down once before endCallActivity navigates on and finishes.
 */
package io.selnolio.prisonVideo.activities

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.database.Cursor
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDeepLinkBuilder
import androidx.navigation.navArgs
import androidx.preference.PreferenceManager
import app.binding.InCallBinding
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.AppContentObserver
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.`object`.CallSession
import io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService
import io.selnolio.prisonVideo.videoComponents.CallState
import io.selnolio.prisonVideo.viewModels.UpcomingCallViewModel
import io.selnolio.prisonVideo.viewModels.VideoCallViewModel
import java.time.Duration
import java.time.ZonedDateTime
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.webrtc.PeerConnection
import preferences.AuthPreferences
import video.call.OneToOneCall

class VideoCallActivity : BaseVideoCallActivity(),
    AppContentObserver.ChangeListener, OneToOneCall.CallEvents {

    /**
     * Values handed to userDisconnectedFromCall, which only writes them to the warning log. The
     * TEST_ values are logged from lifecycle callbacks and from the teardown methods themselves,
     * so one teardown usually logs several reasons.
     */
    enum class EndReason {
        HANGUP_BUTTON,
        ESTABLISH_FAILED,
        NETWORK_LOST,
        FORCE_CLOSED,
        TEST_BACKGROUND,
        APP_CRASHED,
        PERMISSIONS_REVOKED,
        UNKNOWN,

        TEST_PAUSE,
        TEST_DESTROY,
        TEST_ONBACKPRESSED,
        TEST_FINISHCALLSESSION,
        TEST_ENDCALLACTIVITY,
    }

    companion object

    /**
     * The time tolerance that is applied to the forced adjustment of the call timer.
     * If the calculated maximum call timer is behind the server's time, we always adjust the call timer.
     * Otherwise, we adjust the call timer, if the server provides v max time that is behind our calculated
     * maximum call timer. However, there is a time tolerance that we apply, otherwise the adjustment might
     * cause a micro adjustment by one second due to the inaccurate network communication delay.
     */
    private val adjustToleranceMillis = TimeUnit.SECONDS.toMillis(2)

    // Hide controls countdown timer
    private var hideControlsTimer: CountDownTimer? = null

    // Call timer
    private var callTimer: CountDownTimer? = null

    // UI binding
    private lateinit var binding: InCallBinding

    // Call parameters
    private var isMuted: Boolean = false
    /**
     * Built from the launching intent's extras through VideoCallArgs.fromBundle on first access,
     * which is in onCreate; a missing token or sessionId throws at that point.
     */
    private val navArgs: VideoCallArgs by navArgs()
    /**
     * Last millisUntilFinished seen by the running call timer. It stays 0 until the first tick,
     * and both adjustCallTimer and the duration text read it.
     */
    private var remainingMillis: Long = 0
    /**
     * Both warning flags belong to the activity, not the timer, so a timer rebuilt by
     * adjustCallTimer never repeats a warning that was already shown.
     */
    private var oneMinuteWarningShown = false
    private var fiveMinuteWarningShown = false

    private var callFinished = false     // ensures end call actions performed only once

    // Receiver for headset and test call events
    private var videoCallReceiver: VideoCallReceiver? = null

    // View models
    /**
     * [ViewModel] holding all [LiveData] that can be observed
     */
    private val videoCallViewModel: VideoCallViewModel by viewModels()

    /**
     * [ViewModel] holding [LiveData] for storing [CallSession] in SSOT
     */
    private val upcomingCallViewModel: UpcomingCallViewModel by viewModels()

    /**
     * Assigned in onCreate. Click handlers, the receiver, onResume, onPause, onDestroy and the
     * call timer all use it, so none of them may run before that assignment.
     */
    private lateinit var oneToOneCall: OneToOneCall

    /**
     * Set in onCreate; the !! uses in setMute and isHeadphonesPluggedIn rely on that having
     * happened.
     */
    private var audioManager: AudioManager? = null
    /**
     * Kept from setAudioFocusV26 so that abandonAudioFocus can release the same request on API
     * 26+; it stays null until onConnected runs on such a device.
     */
    private var audioFocusRequest: AudioFocusRequest? = null
    /**
     * Pre-26 focus listener; the same instance is passed to requestAudioFocus and
     * abandonAudioFocus so that the release matches the request.
     */
    private val audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { onAudioFocusChange(it) }
    private var connectingShown = false       // once connecting, the "setting up" text is no longer shown

    /**
     * Content observer for external screenshots (file system)
     */
    private var externalObserver: AppContentObserver? = null

    /**
     * Content observer for internal screenshots (in the database)
     */
    private var internalObserver: AppContentObserver? = null

    // For periodic feedback/satisfaction requests
    private var feedbackRequested = false
    /**
     * Elapsed time on one call timer after which the feedback flag is raised. It is measured from
     * that timer's own starting duration, not from the start of the call.
     */
    private val updateIntervalMillis = TimeUnit.MINUTES.toMillis(25) // 25 minutes
    private var sessionId: String? = null
    private var feedbackType: String? = null

    // For permission verification
    private var executorService: ScheduledExecutorService? = null

    // Warnings
    private val oneMinuteWarningMillis = TimeUnit.MINUTES.toMillis(1)
    /**
     * Each warning fires on the first tick that falls below its threshold.
     */
    private val fiveMinuteWarningMillis = TimeUnit.MINUTES.toMillis(5)

    /**
     * Adjust the call timer to the time left reported by the server
     */
    private fun adjustCallTimer(serverCurrentMillisecondsLeft: Long?) {
        // Reached through onTimeRemaining each time the server reports time left. It never
        // lengthens a running timer: it only shortens one, or starts one when none exists.
        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "adjustCallTimer: ",
        )

        // First check if we have a running call timer, because if we do, we need to adjust it.
        if (callTimer != null) {

            // If we're at a server call left minutes time that is smaller (or within the
            // tolerance time) than our own maximum time, we adjust our timer.
            if (serverCurrentMillisecondsLeft == null ||
                serverCurrentMillisecondsLeft > (remainingMillis - adjustToleranceMillis)) {
                // Returns when the server sent no value, or when its value is above, or less than
                // 2 s below, the local count. Example: with 120000 ms left locally, a server value
                // of 118500 returns here, while 117500 (not above 118000) falls through. Before
                // the first tick remainingMillis is still 0, so any positive server value returns
                // here.
                return
            }

            // Recreate the call timer with the new time
            callTimer?.cancel()
            // Integer division drops the sub-second part, so 117500 ms becomes 117 s. The rebuilt
            // timer starts fresh, so its establishing check and its 25-minute feedback count
            // restart from here. For a value under one second, startCallTimer builds nothing and
            // the cancelled timer stays in callTimer.
            startCallTimer(serverCurrentMillisecondsLeft / 1000)
        } else if (serverCurrentMillisecondsLeft != null) {

            // We don't have a running call timer yet, so we start a new one with the millis provided by the signaling server
            startCallTimer(serverCurrentMillisecondsLeft / 1000)
        }
    }

    /**
     * Decides whether audio should stay off the loudspeaker. On API 23+ it scans the output
     * devices for wired headphones, a wired headset, Bluetooth SCO or a USB device, stopping at
     * the first match. Older versions fall back to the deprecated wired, SCO and A2DP flags.
     */
    private fun isHeadphonesPluggedIn(): Boolean {
        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "isHeadphonesPluggedIn: "
        )

        var foundHeadphones = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (deviceInfo in audioManager!!.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                if (deviceInfo.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || deviceInfo.type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                    deviceInfo.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || deviceInfo.type == AudioDeviceInfo.TYPE_USB_DEVICE) {
                    foundHeadphones = true
                    break
                }
            }
        } else {
            foundHeadphones =
                audioManager?.isWiredHeadsetOn == true || audioManager?.isBluetoothScoOn == true ||
                        audioManager?.isBluetoothA2dpOn == true
        }

        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "isHeadphonesPluggedIn: foundHeadphones: [ $foundHeadphones ]"
        )
        return foundHeadphones
    }

    /**
     * Mutes the local microphone and, on API 23+, also mutes the current playback stream with no
     * UI flags. It then mirrors the value into the view model so that observeMuted swaps the
     * button icon. observeCallState calls this again on every state change, which re-applies
     * isMuted.
     */
    private fun setMute(mute: Boolean) {

        PvcUtils.logVerbose("LT: VideoCallActivity", "setMute: [ $mute ]")

        // Mute the microphone
        audioManager!!.isMicrophoneMute = mute

        // Mute remote speaker's audio
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioManager!!.adjustVolume(if (mute) AudioManager.ADJUST_MUTE else AudioManager.ADJUST_UNMUTE, 0)
        }

        videoCallViewModel.setMuted(mute)
    }

    /**
     * Bound as the switch-camera click listener in onCreate; the view parameter exists only to
     * match the listener signature.
     */
    private fun onSwapCameraClick(@Suppress("UNUSED_PARAMETER") viewClicked: View) {
        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "swap camera button pressed"
        )
        oneToOneCall.switchCamera2()
    }

    /**
     * Hang-up path: disconnects and cleans up the call, then finishCallSession repeats that
     * teardown inside its once-only guard and navigates away. The userDisconnectedFromCall call
     * afterwards only logs.
     */
    private fun onEndCallClick(@Suppress("UNUSED_PARAMETER") viewClicked: View) {
        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "end call button pressed"
        )
        oneToOneCall.disconnectSession()
        oneToOneCall.cleanup()
        finishCallSession("hangUpButton")
        userDisconnectedFromCall(EndReason.HANGUP_BUTTON)
    }

    /**
     * The flag is toggled first so that setMute uses the new value. The hide timer is restarted so
     * the controls stay visible for another 6 seconds after the tap.
     */
    private fun onMuteClick(@Suppress("UNUSED_PARAMETER") viewClicked: View) {
        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "mute toggled to [ ${!isMuted} ]"
        )
        isMuted = !isMuted

        setMute(isMuted)
        startHideControlsCountDownTimer()
    }

    /**
     * Listener attached to the API 26+ focus request built in setAudioFocusV26; it only logs the
     * change.
     */
    private fun onAudioFocusChangeV26(focusChange: Int) {
        PvcUtils.logVerbose(
            "VideoCallActivity", "Focus change value: [ $focusChange ]"
        )
    }

    /**
     * Pre-26 counterpart. It also only logs, so a loss of focus neither pauses nor mutes the call.
     */
    private fun onAudioFocusChange(focusChange: Int) {
        PvcUtils.logVerbose(
            "VideoCallActivity", "Focus change value: [ $focusChange ]"
        )
    }

    /**
     * Runs every 3 seconds on the executor thread started in onResume, and moves its UI work to
     * the main thread. Because forceClose bypasses the callFinished guard, each check that still
     * finds permissions missing repeats the teardown until onDestroy shuts the executor down.
     */
    private fun verifyPermissions() {
        if (!AppConfig.hasPermissions(this)) {
            PvcUtils.logWarning(
                "LT: VideoCallActivity",
                "onResume: permissions not granted: abort resume call"
            )
            lifecycleScope.launch(Dispatchers.Main) {
                MessageHelper.showLongToast(this@VideoCallActivity, getString(R.string.revoked_permissions))
                oneToOneCall.disconnectSession()
                finishCallSession("resumeWithoutPermissions", true)
                userDisconnectedFromCall(EndReason.PERMISSIONS_REVOKED)
            }
        }
    }

    /**
     * Shows or hides the spinner and the status text together; callers set the text separately.
     */
    private fun setConnectionIndicator(set: Boolean) {

        PvcUtils.logVerbose("LT: VideoCallActivity", "setConnectionIndicator: show: [ $set ]")

        if (set) {
            // Set visible the connection status indicator
            binding.connectionProgressIndicator.visibility = View.VISIBLE
            binding.connectionStatusTextView.visibility = View.VISIBLE

        } else {
            binding.connectionProgressIndicator.visibility = View.GONE
            binding.connectionStatusTextView.visibility = View.GONE
        }
    }

    /**
     * Maps a call state to the views. It is driven by the callState observer, so every
     * setCallState call ends up here. The block views are cleared first for any state other than
     * BLOCKED, and FAILED then turns two of them back on with its own image and text.
     */
    private fun refreshUI(state: CallState) {

        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "refreshUI: state:[ $state ] "
        )

        // Hide UI elements related to the call session blocking / suspension / stopping
        if (state !== CallState.BLOCKED) {
            binding.pleaseWaitTextView?.visibility = View.GONE
            binding.participantNameTextView?.visibility = View.GONE
            binding.blockImageView?.visibility = View.GONE
        }

        when (state) {
            CallState.ESTABLISHING -> {
                setConnectionIndicator(true)

                // Establishing connection
                binding.connectionStatusTextView.text =
                    getString(R.string.establishing_connection)
            }

            CallState.SETTING_UP -> {

                setConnectionIndicator(true)

                // Setting up the call
                if (!connectingShown) {
                    // Once CONNECTING has been shown, a later SETTING_UP keeps the connecting text
                    // instead of stepping back.
                    binding.connectionStatusTextView.text =
                        getString(R.string.setting_up_call)
                }
            }

            CallState.CONNECTING -> {

                setConnectionIndicator(true)
                // Latches for the rest of the activity; nothing resets it.
                connectingShown = true

                // Connecting the call
                if (videoCallViewModel.isTestCall) {
                    binding.connectionStatusTextView.text =
                        getString(R.string.connecting_call)
                } else {
                    // Real calls show the contact name from the view model's LiveData, which
                    // onCreate sets from the navigation arguments.
                    binding.connectionStatusTextView.text = String.format(getString(R.string.connecting_call_to), videoCallViewModel.contactName.value)
                }
            }

            CallState.WAITING -> {
                setConnectionIndicator(true)

                // Waiting for the video
                binding.connectionStatusTextView.text = getString(R.string.waiting_for_video)

            }

            CallState.CONNECTED -> {
                setConnectionIndicator(false)
            }

            CallState.BLOCKED -> {
                setConnectionIndicator(false)

                // Show custom drawable and text for stream suspension event
                binding.blockImageView?.visibility = View.VISIBLE
                binding.blockImageView?.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_baseline_block_24_white
                    )
                )

                // Only the views are shown here; setStopSubscribingMessage sets the wait text
                // after it switches the state to BLOCKED.
                binding.pleaseWaitTextView?.visibility = View.VISIBLE
                binding.participantNameTextView?.visibility = View.VISIBLE
            }

            CallState.DISCONNECTED -> {
                setConnectionIndicator(false)
            }

            CallState.FAILED -> {
                setConnectionIndicator(false)

                // Show custom drawable and text for failure event
                binding.blockImageView?.visibility = View.VISIBLE
                binding.blockImageView?.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_baseline_cancel_24_white
                    )
                )
                // FAILED overwrites pleaseWaitTextView's text. A later block therefore has to set
                // its text again, which setStopSubscribingMessage does only for the codes it
                // lists.
                binding.connectionStatusTextView.text = getString(R.string.video_stream_failed)
                binding.connectionStatusTextView.visibility = View.VISIBLE
                binding.pleaseWaitTextView?.text = getString(R.string.stream_blocked_failure)
                binding.pleaseWaitTextView?.visibility = View.VISIBLE


            }
            else -> {
                // Reached only by CallState values not listed above.
                PvcUtils.logError(
                    "LT: VideoCallActivity",
                    "refreshUI: UNHANDLED CallState"
                )
            }
        }
    }

    /**
     * API 26+ audio setup, called from onConnected. It builds a voice-communication request for
     * exclusive transient focus that accepts a delayed gain and stores it for abandonAudioFocus.
     * It then switches to communication mode and requests focus. The result is only logged, so the
     * call goes on whether focus is granted, delayed or refused.
     */
    private fun setAudioFocusV26() {
        PvcUtils.logVerbose("LT: VideoCallActivity", "setAudioFocusV26: ")

        var focusResult: Int?

        if (audioManager != null) {
            val playbackAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED or
                        AudioAttributes.FLAG_HW_AV_SYNC)
                .build()
            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
                .setAudioAttributes(playbackAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener { onAudioFocusChangeV26(it) }
                .build()

            // Set the audio mode for audio to be played through the speaker and microphone
            audioManager?.mode = AudioManager.MODE_IN_COMMUNICATION

            focusResult = audioManager?.requestAudioFocus(audioFocusRequest!!)
            PvcUtils.logVerbose(
                "VideoCallActivity", "Focus result: [ $focusResult ]"
            )
        }
    }

    /**
     * Pre-26 version using the deprecated stream-based request on the voice-call stream. Here the
     * mode is switched after the request rather than before it, and the result is likewise only
     * logged.
     */
    private fun setAudioFocus() {

        PvcUtils.logVerbose("LT: VideoCallActivity", "setAudioFocus: ")

        var focusResult: Int?

        if (audioManager != null) {

            @Suppress("DEPRECATION")
            focusResult = audioManager?.requestAudioFocus(
                audioFocusChangeListener,
                AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)

            // Set the audio mode for audio to be played through the speaker and microphone
            audioManager?.mode = AudioManager.MODE_IN_COMMUNICATION
            PvcUtils.logVerbose(
                "VideoCallActivity", "Focus result: [ $focusResult ]"
            )
        }
    }

    /**
     * Undoes the focus setup: resets the mode to normal and releases focus with the API that
     * matches the device. On API 26+ nothing is released if onConnected never built a request.
     */
    @Suppress("DEPRECATION")
    private fun abandonAudioFocus() {
        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "abandonAudioFocus: Build.VERSION>SDK_INT: [ ${Build.VERSION.SDK_INT} ] \t " +
            "audioManager not null: [ ${audioManager != null} ] \t focusRequest not null: [ ${audioFocusRequest != null} ]"
        )


        audioManager?.mode = AudioManager.MODE_NORMAL
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioManager != null && audioFocusRequest != null) {
                audioManager?.abandonAudioFocusRequest(audioFocusRequest!!)
            }
        } else {
            audioManager?.abandonAudioFocus(audioFocusChangeListener)
        }
    }

    /**
     * Last step of finishCallSession. Test calls only finish the activity. Real calls first send a
     * deep link into MainActivity's navigation graph carrying the session id, end code and
     * feedback type, then clear the feedback flag, and then finish.
     */
    private fun endCallActivity() {
        PvcUtils.logDebug(
            "LT: VideoCallActivity",
            "endCallActivity: ",
        )
        // Navigate to the feedback or schedule screen with call arguments
        userDisconnectedFromCall(EndReason.TEST_ENDCALLACTIVITY)
        // Whether CONFIG_CODE is present is only logged; hasMatchingConfigCode decides whether
        // feedback counts as completed.
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)

        val hasCodeKey = prefs.contains("CONFIG_CODE")
        PvcUtils.logDebug(
            "LT: VideoCallActivity",
            "endCallActivity: CONFIG_CODE stored: $hasCodeKey "
        )

        val completedFeedback =  hasMatchingConfigCode(prefs)
        PvcUtils.logDebug(
            "LT: VideoCallActivity",
            "endCallActivity: completedFeedback: $completedFeedback ",
        )

        if (!videoCallViewModel.isTestCall) {
            val arguments = bundleOf(
                "sessionId" to videoCallViewModel.sessionId,
                "endCode" to videoCallViewModel.endCode,
                "feedbackType" to videoCallViewModel.type
            )

            // endCode stays -1 unless onCallError set it. Example: a hang-up 26 minutes into a
            // 40-minute timer, with a non-matching stored code, opens the feedback entry screen,
            // while a hang-up at minute 20 opens the schedule. The pending intent is created and
            // sent at once, while this activity finishes.
            NavDeepLinkBuilder(this)
                .setGraph(R.navigation.main_nav_graph)  .setDestination(when {
                    // A call that ended on an error code opens the end-of-call screen, which
                    // names the reason. The feedback screen is chosen only when the 25-minute
                    // flag was set during this call and the stored config code does not match.
                    // Otherwise the user lands on the schedule screen.
                    videoCallViewModel.endCode != -1 -> {
                        R.id.endCallFragment
                    }
                    feedbackRequested && !completedFeedback -> {
                        R.id.feebackV2EntryFragment
                    }
                    else -> {
                        R.id.scheduleCalendarFragment
                    }
                })

                .setArguments(arguments)
                .setComponentName(MainActivity::class.java)
                .createPendingIntent().send()

            PvcUtils.logVerbose(
                "LT: VideoCallActivity",
                "VideoCallActivity: arguments: $arguments ",
            )

            // Cleared only on the real-call path; finish() follows either way.
            feedbackRequested = false
        }

        finish()
    }

    /**
     * Shared teardown used by hang-up, call errors, the stop-test-call broadcast and the
     * permission check. callFinished makes it run only once unless forceClose is set, although the
     * reason is logged on every entry. Steps in order: the speaker and audio focus are released,
     * the call is disconnected and cleaned up, and the state becomes DISCONNECTED so the indicator
     * hides. Then the visit end is reported, or the pending-call service is told the test call
     * stopped, and endCallActivity navigates and finishes.
     */
    private fun finishCallSession(reason: String, forceClose: Boolean = false) {
        PvcUtils.logWarning(
            "LT: VideoCallActivity",
            "finishCallSession : ",
        )
        userDisconnectedFromCall(EndReason.TEST_FINISHCALLSESSION)

        if (!callFinished || forceClose) {
            callFinished = true

            // Stop speaker playback
            audioManager?.isSpeakerphoneOn = false

            // Revert audio mode for other apps to be able to use it
            abandonAudioFocus()

            // Disconnect from the call session
            oneToOneCall.disconnectSession()

            // Make sure to disconnect the call so any background processing is stopped
            oneToOneCall.cleanup()
            videoCallViewModel.setCallState(CallState.DISCONNECTED)

            if (!videoCallViewModel.isTestCall) {
                // Reports the end of a real visit to the view model with the reason string and the
                // session id from the navigation arguments.
                videoCallViewModel.finishVisit(
                    reason,
                    navArgs.sessionId
                )
            } else {
                // Test calls have no visit to close; instead CheckPendingCallService receives this
                // action telling it the test call stopped.
                val nextIntent = Intent(this, CheckPendingCallService::class.java)
                nextIntent.action = "io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService.STOPPED_TEST_CALL"
                startService(nextIntent)
            }

            endCallActivity()
        }
    }

    /**
     * Receives every callState value, and a null value throws at the !!. Calling setMute after
     * each redraw keeps the audio mute in line with isMuted, including the mute that onStart sets
     * on debug builds.
     */
    private fun observeCallState(viewState: CallState?) {

        // Observe the call state for UI arrangements.
        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "getCallState observed : [ $viewState ]"
        )
        refreshUI(viewState!!)
        setMute(isMuted)
    }


    /**
     * Forwards each new block code; a null value throws at the !!.
     */
    private fun observeBlockCode(reason: Int?) {

        // Observe the call suspension reason for UI arrangements.
        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "getBlockCode observed (int) : [ $reason ]"
        )
        setStopSubscribingMessage(reason!!)
    }


    /**
     * Call when stream needs to be blocked - i.e. when not streaming
     */
    private fun setStopSubscribingMessage(code: Int) {
        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "setStopSubscribingMessage: code(Int): [ $code ]"
        )
        // Setting BLOCKED first makes refreshUI show the block views; the wait text is then chosen
        // by code. Codes 2 and 6 share one message. Any code outside the list leaves the text the
        // view already had, for example the FAILED message.
        videoCallViewModel.setCallState(CallState.BLOCKED)
        when (code) {
            0 -> {
                binding.pleaseWaitTextView?.text = getString(R.string.stream_blocked_paused)
            }
            1 -> {
                binding.pleaseWaitTextView?.text = getString(R.string.stream_blocked_absent_monitor)
            }
            2 -> {
                binding.pleaseWaitTextView?.text = getString(R.string.stream_blocked_unidentified_participant_detected)
            }
            3 -> {
                binding.pleaseWaitTextView?.text = getString(R.string.stream_blocked_adult_detected)
            }
            4 -> {
                binding.pleaseWaitTextView?.text = getString(R.string.stream_blocked_screenshot_detected)
            }
            5 -> {
                binding.pleaseWaitTextView?.text = getString(R.string.stream_blocked_graphic_content_detected)
            }
            6 -> {
                binding.pleaseWaitTextView?.text =
                    getString(R.string.stream_blocked_unidentified_participant_detected)
            }
            10 -> {
                binding.pleaseWaitTextView?.text = getString(R.string.stream_blocked_verifying_user)
            }
            11 -> {
                binding.pleaseWaitTextView?.text = getString(R.string.stream_blocked_verifying_prisoner)
            }
            12 -> {
                binding.pleaseWaitTextView?.text =
                    getString(R.string.stream_blocked_inappropriate_clothing)
            }
            13 -> {
                binding.pleaseWaitTextView?.text = getString(R.string.block_nudity)
            }
        }
        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "setStopSubscribingMessage : [ ${binding.pleaseWaitTextView?.text} ]"
        )
    }


    // Function to format remaining time from seconds to "minutes:seconds"
    private fun formatDuration(seconds: Long): String {
        // Minutes are not capped at 59, so 3725 s gives "62:05". The minutes value is spliced into
        // the format string, and only the seconds are padded to two digits, so 125 s gives "2:05".
        val minutes = (seconds / 60).toInt()
        val remainingSeconds = seconds % 60
        return String.format("$minutes:%02d", remainingSeconds)
    }

    // Update call timer text
    private inner class TimerTextUpdater(context: Context?) : Runnable {

        /**
         * Building the object is the whole call: init casts the context to this activity and
         * queues itself on the UI thread, so callers create it and drop the reference. A context
         * that is not a VideoCallActivity throws a ClassCastException here.
         */
        init {
            (context as VideoCallActivity).runOnUiThread(this)
        }

        override fun run() {
            // Shows whole seconds from remainingMillis at the moment it runs, not the tick value
            // that queued it.
            binding.durationTextView.text = formatDuration(remainingMillis / 1000)
        }
    }

    /**
     * Five-minute warning: shows the toast and forces the duration visible, even if the hide timer
     * had hidden it.
     */
    private inner class TimerVisibleToastTask(context: Context?, message: String?) : Runnable {

        private val message: String?

        init {
            // The message is stored before runOnUiThread, because when init already runs on the UI
            // thread run() executes right away inside init.
            this.message = message
            (context as VideoCallActivity).runOnUiThread(this)
        }

        override fun run() {
            MessageHelper.showLongToast(this@VideoCallActivity, message!!)
            binding.durationTextView.visibility = View.VISIBLE
        }
    }

    /**
     * One-minute warning: shows the toast only and leaves the duration's visibility as it is.
     */
    private inner class TimerToastTask(context: Context?, message: String?) : Runnable {

        private val message: String?

        init {
            this.message = message
            (context as VideoCallActivity).runOnUiThread(this)
        }

        override fun run() {
            MessageHelper.showLongToast(this@VideoCallActivity, message!!)
        }
    }

    // Hide the call control buttons and the call duration
    private inner class HideControlsTask(context: Context?) : Runnable {

        /**
         * Like the other runnables, it runs as soon as it is built; the hide timer's onFinish is
         * what builds it.
         */
        init {
            (context as VideoCallActivity).runOnUiThread(this)
        }

        override fun run() {
            // Test calls keep the duration visible; for real calls it is hidden along with the
            // buttons. The buttons are hidden through visibility, and
            // startHideControlsCountDownTimer brings them back with show().
            if (videoCallViewModel.isTestCall) {
                binding.switchCameraButton.visibility = View.GONE
            } else {
                binding.durationTextView.visibility = View.GONE
            }
            binding.switchCameraButton.visibility = View.GONE
            binding.muteButton.visibility = View.GONE
            binding.endCallButton.visibility = View.GONE
        }
    }

    /**
     * Handle observed changes in call state representing the change of connection quality score
     *
     * @param rating - connectivity status rating value [ 0, 1, 2, 3 ] integer
     */
    private fun observeQualityRating(rating: Int?) {
        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "getQualityRating observed : [ $rating ]"
        )

        // A null rating throws at the !!; values outside 0 to 3 leave the icon unchanged.
        updateConnectionRatingUI(rating!!)
    }

    /**
     * Each level sets both the icon and its tint: levels 0 and 1 are red, 2 is amber and 3 is
     * green.
     */
    private fun updateConnectionRatingUI(rating: Int) {

        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "updateConnectionRatingUI: rating: [ $rating ]"
        )

        when (rating) {
            0 -> {
                binding.connectionQualityImageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_connection_no
                    )
                )
                binding.connectionQualityImageView.imageTintList = ContextCompat.getColorStateList(
                    this, R.color.red
                )
            }

            1 -> {
                binding.connectionQualityImageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_connection_0
                    )
                )
                binding.connectionQualityImageView.imageTintList = ContextCompat.getColorStateList(
                    this, R.color.red
                )
            }

            2 -> {
                binding.connectionQualityImageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_connection_1
                    )
                )
                binding.connectionQualityImageView.imageTintList = ContextCompat.getColorStateList(
                    this, R.color.amber
                )
            }

            3 -> {
                binding.connectionQualityImageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_connection_2
                    )
                )
                binding.connectionQualityImageView.imageTintList = ContextCompat.getColorStateList(
                    this, R.color.green
                )
            }
        }
    }

    /**
     * Handle call mute/unmute event
     *
     * @param isMuted - subscriber audio stream status [ false is streaming, true otherwise ] true / false
     */
    private fun observeMuted(isMuted: Boolean?) {
        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "isMuted observed : [ $isMuted ]"
        )
        // A null value throws at the !!; true shows the icon with audio off.
        if (isMuted!!) {
            binding.muteButton.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_audio_both_off_wh)
            )
            binding.muteButton.contentDescription = getString(R.string.video_call_mute_button_content_description)
        } else {
            binding.muteButton.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_audio_both_on_wh)
            )
            binding.muteButton.contentDescription = getString(R.string.video_call_unmute_button_content_description)
        }
    }

    /**
     * Runs on each tap and each mute toggle. It cancels the pending hide, shows the controls again
     * on the main thread, and schedules HideControlsTask 6 seconds later. Cancelling first keeps
     * only one hide pending, so repeated taps keep pushing the hide back. The 500 ms tick does
     * nothing; only onFinish matters.
     */
    private fun startHideControlsCountDownTimer() {
        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "startHideControlsCountDownTimer: ",
        )

        // Cancel the previous timer
        hideControlsTimer?.cancel()

        // Make buttons and duration timer visible, ensuring UI actions occur on UI thread
        lifecycleScope.launch(Dispatchers.Main) {
            binding.switchCameraButton.show()
            binding.muteButton.show()
            binding.endCallButton.show()
            binding.durationTextView.visibility = View.VISIBLE
        }


        // Create a new countdown timer for 6 seconds with 500ms intervals
        hideControlsTimer = object : CountDownTimer(6000, 500) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                PvcUtils.logVerbose(
                    "LT: VideoCallActivity",
                    "startHideControlsCountDownTimer: onFinish: ",
                )

                // Hide the controls once the timer has finished
                lifecycleScope.launch { HideControlsTask(this@VideoCallActivity) }
            }
        }
        hideControlsTimer?.start()
    }

    /**
     * Geolocation callbacks from OneToOneCall only log here.
     */
    override fun onGeolocationStarted(frequencyInMinutes: Long?, roundingFactor: Long?) {
        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "onStartGeoLocation: ",
        )
    }

    override fun onGeolocationStopped() {
        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "onStopGeoLocation: ",
        )

    }

    /**
     * A null reason becomes 0, which setStopSubscribingMessage shows as the paused message. The
     * code goes through the view model, so the blockCode observer drives the UI on the main
     * thread.
     */
    override fun onSubscriptionStopped(input: Int?) {
        PvcUtils.logWarning(
            "LT: VideoCallActivity",
            "onStopSubscribing: reasonCode: [ $input ]",
        )

        lifecycleScope.launch(Dispatchers.Main) {
            videoCallViewModel.setBlockCode(input ?: 0)
        }
    }

    override fun onIceConnectionChanged(iceConnectionState: PeerConnection.IceConnectionState?) {
        PvcUtils.logWarning(
            "LT: VideoCallActivity",
            "onIceConnectionChanged: \n" +
                    "\tvideoCallViewModel.getCallState().value: [ ${videoCallViewModel.callState.value} ]\n" +
                    "\ticeConnectionState.name: [ ${iceConnectionState?.name} ]"
        )

        // A failed ICE connection switches the call to FAILED unless it is BLOCKED, so a block
        // message is not replaced by the failure view. Other ICE states change nothing here.
        if (videoCallViewModel.callState.value != CallState.BLOCKED && iceConnectionState === PeerConnection.IceConnectionState.FAILED) {

            videoCallViewModel.setCallState(CallState.FAILED)
        }
    }

    /**
     * Leaving the app only logs. The call keeps running, and onPause pauses the session.
     */
    override fun onUserLeaveHint() {
        PvcUtils.logDebug(
            "LT: VideoCallActivity",
            "onUserLeaveHint: "
        )
        userDisconnectedFromCall(EndReason.TEST_BACKGROUND)
    }

    /**
     * Overrides without calling super, so the back button does not close the call screen; it only
     * logs.
     */
    override fun onBackPressed() {
        PvcUtils.logDebug(
            "LT: VideoCallActivity",
            "onBackPressed: "
        )
        userDisconnectedFromCall(EndReason.TEST_ONBACKPRESSED)
    }

    override fun onCallError(reasonCode: Int?) {
        PvcUtils.logError(
            "LT: VideoCallActivity",
            "onDisconnected: reasonCode: [ ${reasonCode ?: -1} ]"
        )


        // endCode is set before finishCallSession inside the same main-thread block, so
        // endCallActivity sees it and routes to the end-of-call screen. A null code becomes -1,
        // which routes to feedback or the schedule instead. If teardown already ran, the code is
        // stored but nothing navigates.
        lifecycleScope.launch(Dispatchers.Main) {
            videoCallViewModel.endCode = reasonCode ?: -1
            finishCallSession("onDisconnectedReasonCode-${reasonCode ?: -1}")
        }

        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "onDisconnected: reasonCode: [ $reasonCode ]"
        )



    }


    override fun onStatsUpdated(packetLossPercentage: Float, latitude: Double, longitude: Double) {
        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "onUserConnectionStatsUpdate: packetLossPercentage: [ $packetLossPercentage % ]"
        )

        // Forwards packet loss and coordinates to OneToOneCall unchanged.
        oneToOneCall.sendConnectionQualityData(packetLossPercentage, latitude, longitude)
    }

    override fun onStateChanged(callState: CallState?) {
        PvcUtils.logWarning(
            "LT: VideoCallActivity",
            "onCallStateChanged: callState.name: [ ${callState?.name} ]"
        )
        // The state is posted to the main thread; a null state throws inside the coroutine.
        lifecycleScope.launch(Dispatchers.Main) {
            videoCallViewModel.setCallState(callState!!)
        }
    }

    override fun onRating(rating: Int) {
        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "onUserConnectionRatingUpdate: "
        )
        // Stores the rating on the main thread; observeQualityRating then draws it.
        lifecycleScope.launch(Dispatchers.Main) {
            videoCallViewModel.setCallRating(rating)
        }
    }

    override fun onTimeRemaining(serverCurrentMillisecondsLeft: Long?) {
        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "onAdjustCountdownTimer: serverCurrentMillisecondsLeft: [ $serverCurrentMillisecondsLeft ]"
        )


        adjustCallTimer(serverCurrentMillisecondsLeft)
        return
    }

    override fun onConnected() {
        PvcUtils.logWarning(
            "LT: VideoCallActivity",
            "onConnected: TESTING:\n\tBuild.VERSION.SDK_INT: [ ${Build.VERSION.SDK_INT} ]"
        )
        // Audio is configured only once the call connects. Focus and communication mode come
        // first, then the speaker choice, then the voice-call volume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setAudioFocusV26()
        } else {
            setAudioFocus()
        }

        // Use the speaker only when no headphones are connected
        audioManager?.isSpeakerphoneOn = !isHeadphonesPluggedIn()
        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "onConnected: isSpeakerphoneOn: [ ${audioManager?.isSpeakerphoneOn} ]"
        )

        // Set the call volume to half of its maximum
        val maxVolume = audioManager?.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)
        // Half of the maximum, rounded: a maximum of 5 gives 2.5, which roundToInt turns into 3.
        // Flags of 0 mean no volume panel is shown.
        audioManager?.setStreamVolume(AudioManager.STREAM_VOICE_CALL, (maxVolume!! * 0.5).roundToInt(), 0)
    }

    /**
     * Only writes the reason to the warning log. It is called from many paths, so a single
     * teardown can log several reasons.
     */
    fun userDisconnectedFromCall(reason: EndReason) {
        PvcUtils.logWarning(
            "LT: VideoCallActivity",
            "userDisconnectedFromCall: TESTING: reason: [ $reason ]"
        )
    }

    /**
     * If the stored config code matches the current one, returns true, otherwise false
     */
    private fun hasMatchingConfigCode(prefs: SharedPreferences?): Boolean {
        // A missing key reads as 0 and null prefs give false. Only an exact match with the fixed
        // constant counts as completed feedback.
        val storedVersion = prefs?.getInt("CONFIG_CODE", 0)
        val match = storedVersion?.let { it == 316020375 } ?: false

        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "checkStoredVersionNo:\n" +
                    "\tcurrent : [ 316020375 ]\n" +
                    "\tstored  : [ $storedVersion ]\n" +
                    "\tmatch   : [ $match ]"
        )

        return match
    }

    //region Content - screenshot detection
    override fun onChanged(selfChange: Boolean, uri: Uri?) {
        // Called by the content observer when images change. It reads the item's DATE_ADDED, which
        // is in seconds, and converts it to ms. Only if the item was added within 1.5 s of now
        // does it compare the display name with AppConfig.SCREENSHOT_KEYWORDS. Each matching
        // keyword sends one report, so a name that matches two keywords reports twice. Any
        // exception, such as the null uri at the !!, is logged and dropped.
        var cursor: Cursor? = null
        var screenshotCursor: Cursor? = null
        try {
            PvcUtils.logVerbose(
                "LT: VideoCallActivity",
                "onContentChange: ",
            )
            // Uri object to get details about selected external content
            cursor = contentResolver.query(
                uri!!,
                arrayOf(MediaStore.Images.ImageColumns.DATE_ADDED),
                null,
                null,
                null
            )

            // Check whether data was fetched
            if (cursor == null) {
                // Cannot proceed without data
                return
            }

            // Check if data is available
            if (cursor.moveToFirst()) {
                // Extract date when external content was added - in Global UNIX time
                val dateMs = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)) * 1000

                // Extract additional information from external content
                screenshotCursor = contentResolver.query(uri, null, null, null, null)

                // Ensure the cursor was fetched
                if (screenshotCursor == null) {
                    // Cannot proceed without valid cursor
                    return
                }

                // Check if data is available
                if (screenshotCursor.moveToFirst()) {

                    // Extract file name - should contain screenshot keyword
                    val fileName = screenshotCursor.getString(screenshotCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME))

                    // Detect screenshot
                    if (System.currentTimeMillis() - dateMs <= 1500) {
                        // If [Screenshot...] keyword is present in the file name,
                        // the new external content is most likely a screenshot
                        for (keyword in AppConfig.SCREENSHOT_KEYWORDS) {
                            // The name is lowercased before matching, so a keyword matches only if
                            // it is written in lowercase.
                            if (fileName.lowercase().contains(keyword)) {
                                oneToOneCall.sendScreenshotDetected()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            PvcUtils.logStackTrace(e)
        } finally {
            // Close the cursor to prevent memory leaks
            if (cursor?.isClosed == false) {
                cursor.close()
            }
            if (screenshotCursor?.isClosed == false) {
                screenshotCursor.close()
            }
        }
    }
    //endregion

    private fun observeIsTestCall(isTest: Boolean?) {
        PvcUtils.logDebug(
            "LT: VideoCallActivity",
            "isTestCall observed : [ $isTest ]"
        )
        // Test calls hide reasonTextView; a null value is treated as not a test call.
        binding.reasonTextView.visibility = if (isTest == true) View.GONE else View.VISIBLE
    }

    /**
     * Order matters here. The binding must exist before OneToOneCall is built with its renderers,
     * audioManager before any audio callback, and oneToOneCall before onResume and the click
     * listeners touch it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = InCallBinding.inflate(layoutInflater)
        setContentView(binding.root)

        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "onCreate: ",
        )

        // Register the receiver for headset plug and stop test call events
        if (videoCallReceiver == null) {
            // The field starts null, so onCreate always registers the receiver, and onDestroy
            // unregisters it.
            videoCallReceiver = VideoCallReceiver()
            val intentFilter = IntentFilter()
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG)
            intentFilter.addAction("io.selnolio.prisonVideo.videoCallServices.VideoCallActivity.STOP_TEST_CALL_ACTION")
            registerReceiver(videoCallReceiver, intentFilter)
        }

        // Collect argument data
        val token = navArgs.token
        // The session held by UpcomingCallViewModel is only checked and logged; the call itself
        // uses the navigation arguments.
        val sessionInfo = upcomingCallViewModel.getSessionInformation().value

        if (sessionInfo != null && sessionInfo.isValid()) {
            PvcUtils.logWarning(
                "LT: VideoCallActivity",
                "onCreate: TESTING: VALID SESSION"
            )
        } else {
            PvcUtils.logError(
                "LT: VideoCallActivity",
                "onCreate: INVALID SESSION FROM VM"
            )
        }
        CheckPendingCallService.startService(AuthPreferences.getContext())

        // Init managers
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager

        // Prepare call expiry timer
        var remainingSeconds: Long = 0
        val isTestCall = navArgs.isTestCall
        val endDateString = navArgs.endDate
        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "onCreate: endDateString: [ $endDateString ]",
        )
        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "onCreate: isTestCall: [ $isTestCall ] ",
        )

        if (!isTestCall) {
            // Parse the end date string to a ZonedDateTime object
            if (endDateString != "") {
                // ZonedDateTime.parse expects the ISO zoned format, e.g. a timestamp with an
                // offset such as +01:00.
                val endDate = ZonedDateTime.parse(endDateString)

                PvcUtils.logVerbose(
                    "LT: VideoCallActivity",
                    "onCreate: endDate parsed: [ $endDate ]",
                )

                // Get the current date and time
                val now = ZonedDateTime.now()

                // Calculate the difference in seconds
                val duration = Duration.between(now, endDate)
                 // Example: with the end 9 min 45 s away, remainingSeconds is 585, or 9 whole
                 // minutes. An end that has already passed gives a negative value, and
                 // startCallTimer then starts no timer.
                 remainingSeconds = duration.seconds
            } else {
                PvcUtils.logError(
                    "LT: VideoCallActivity",
                    "onCreate: NOT a demo call but endDateString is EMPTY: remaining at 0 second timer to highlight this issue on UI",
                )
            }

        } else {
            // Test call: default to 10 minutes
            PvcUtils.logWarning(
                "LT: VideoCallActivity",
                "onCreate: demo call : defaulting to 10 minutes",
            )
            remainingSeconds = 10 * 60
        }

        // Get total and remaining minutes of the paid call
        val remainingMinutes = remainingSeconds / 60
        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "onCreate:\n" +
                    "\tremaining minutes: [ $remainingMinutes ]\n" +
                    "\tremaining seconds: [ $remainingSeconds ]"
        )

        // Controls call timer functionality
        startCallTimer(remainingSeconds)
        // The view model gets the name, session id, test flag and feedback type here;
        // endCallActivity and the timer's feedback check read them later.
        videoCallViewModel.setContactName(navArgs.contactName)
        videoCallViewModel.sessionId = navArgs.sessionId
        videoCallViewModel.isTestCall = isTestCall
        videoCallViewModel.setFeedbackType(navArgs.feedbackType)

        /*
         * Keep the screen on during the call
         */
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Lets the call screen appear over the lock screen. API 26+ asks the keyguard to dismiss
        // and older versions use the window flag; turning the screen on follows the same split at
        // API 27.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
            setTurnScreenOn(true)
        else
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        // FLAG_SECURE makes the system block screenshots and recordings of this window; the
        // content observer registered in onStart is a separate check on new image files.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)


        val roomUrl = AppConfig.selectedRoomUrl
        // The activity serves both as the context and as the CallEvents listener; media is
        // initialised before connecting to the room chosen in AppConfig.
        oneToOneCall = OneToOneCall(this, roomUrl, token, isTestCall, binding.localRenderer, binding.participantRenderer, this)
        oneToOneCall.initializeMedia()
        oneToOneCall.connectToRoom()

        // The observers are bound to this activity's lifecycle, so LiveData delivers values only
        // while the activity is started.
        videoCallViewModel.testCall.observe(
            this
        ) { isTest ->
            observeIsTestCall(isTest)
        }
        videoCallViewModel.callState.observe(
            this
        ) { viewState ->
            // Observe the call state for UI arrangements.
            observeCallState(viewState)
        }
        videoCallViewModel.blockCode.observe(
            this
        ) { reason ->
            // Observe the call suspension reason for UI arrangements.
            observeBlockCode(reason)
        }
        videoCallViewModel.callRating.observe(
            this
        ) { rating -> observeQualityRating(rating) }
        videoCallViewModel.isMuted.observe(
            this
        ) { isMuted -> observeMuted(isMuted) }

        // Set action listeners
        binding.switchCameraButton.setOnClickListener(::onSwapCameraClick)
        // The listeners are method references to the private click handlers above.
        binding.endCallButton.setOnClickListener(::onEndCallClick)
        binding.muteButton.setOnClickListener(::onMuteClick)
    }

    override fun onStart() {
        super.onStart()

        PvcUtils.logDebug(
            "LT: VideoCallActivity",
            "onStart: "
        )

        // Debug builds start the call muted
        if (AppConfig.experimentalFlag) {
            PvcUtils.logWarning(
                "LT: VideoCallActivity",
                "onStart: app is debug-build: start call muted"
            )
            // Only the flag is set here; the microphone is actually muted when observeCallState
            // next calls setMute.
            isMuted = true
            PvcUtils.showToast("This is a debug-build:\ncall starts muted.", Toast.LENGTH_SHORT)
            binding.muteButton.visibility = View.VISIBLE
        }

        // Screenshot detection

        // When app goes into the background and later is foreground again,
        // do not re-register the same app content observer again
        if (externalObserver == null) {
            PvcUtils.logVerbose(
                "LT: VideoCallActivity",
                "onStart: initialize appExternalContentObserver",
            )

            // Register observer to detect new screenshots
            externalObserver = AppContentObserver(Handler(), this)
            // notifyForDescendants is true, so changes to any item under the external images
            // collection are reported.
            contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver!!)
        }

    }

    override fun onResume() {
        super.onResume()

        PvcUtils.logDebug(
            "LT: VideoCallActivity",
            "onResume: "
        )
        // Resumes the session that onPause paused.
        oneToOneCall.resumeSession()

        // Check the permissions every 3 seconds
            if (executorService == null) {
                PvcUtils.logDebug(
                    "LT: VideoCallActivity",
                    "onResume: executorService is null",
                )
                // The executor is not stopped in onPause, so permission checks go on while the
                // screen is hidden until onDestroy. The first check runs immediately.
                executorService = Executors.newSingleThreadScheduledExecutor()

                // Task to run every 3 seconds
                executorService?.scheduleAtFixedRate({
                    verifyPermissions()
                }, 0, 3, TimeUnit.SECONDS)
            }
    }

    override fun onPause() {
        super.onPause()
        PvcUtils.logDebug(
            "LT: VideoCallActivity",
            "onPause: ",
        )

        // Pauses the session while the screen is hidden; the call itself is not ended.
        oneToOneCall.pauseSession()
        userDisconnectedFromCall(EndReason.TEST_PAUSE)
    }

    override fun onDestroy() {
        super.onDestroy()

        PvcUtils.logWarning(
            "LT: VideoCallActivity",
            "onDestroy: TESTING: ",
        )
        // The receiver, call timer and permission executor are released here. The
        // hide-controls timer is not touched in this method.
        oneToOneCall.disconnectSession()

        // unregisterReceiver expects the receiver that onCreate registered.
        unregisterReceiver(videoCallReceiver)
        callTimer?.cancel()
        executorService?.shutdownNow()
        executorService = null

        // Unregister from screenshot taken notifications
        if (externalObserver != null) {
            PvcUtils.logInfo(
                "LT: VideoCallActivity",
                "onDestroy: unregistering appExternalContentObserver",
            )
            // Removes the observer that onStart registered.
            contentResolver.unregisterContentObserver(externalObserver!!)
        } else {
            PvcUtils.logWarning(
                "LT: VideoCallActivity",
                "onDestroy: TESTING: EXTERNAL not initialised: cannot unregister"
            )
        }
        if (internalObserver != null) {
            PvcUtils.logInfo(
                "LT: VideoCallActivity",
                "onDestroy: unregistering appInternalContentObserver",
            )
            contentResolver.unregisterContentObserver(internalObserver!!)
        } else {
            PvcUtils.logWarning(
                "LT: VideoCallActivity",
                "onDestroy: TESTING: INTERNAL not initialised: cannot unregister"
            )
        }

        userDisconnectedFromCall(EndReason.TEST_DESTROY)


    }

    /**
     * Only touches not consumed by child views reach this method. Lifting or cancelling a touch
     * restarts the hide timer, and returning true claims the whole gesture.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "onTouchEvent: ",
        )

        when (event?.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // User finished touching the screen or canceled the gesture
                // Handle screen tap event or gesture completion here
                startHideControlsCountDownTimer()
            }
        }

        return true
    }

    /*
     * Start a call session timer according to the input callduration.
     *
     * @param callDurationSeconds the duration of the call in seconds
     */
    private fun startCallTimer(callDurationSeconds: Long) {

        // Multiple count down timer by 1000 to convert to milliseconds
        val callDuration = callDurationSeconds * 1000

        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "startCallTimer: RECIEVED TIME :[ $callDuration ]"
        )
        PvcUtils.logVerbose(
            "LT: VideoCallActivity",
            "startCallTimer: callDurationSeconds :[ $callDurationSeconds ]"
        )

        // Zero or negative durations start nothing and leave callTimer as it was.
        if (callDurationSeconds > 0) {
            PvcUtils.logVerbose(
                "LT: VideoCallActivity",
                "startCallTimer: durationMilliseconds [ $callDuration ]"
            )

            // Ticks once per second. The establishing-check state lives inside this object, so
            // each rebuilt timer starts that check over.
            callTimer = object : CountDownTimer(callDuration, 1000) {
                private var establishingStarted = false
                private var establishingStartMillis = 0L

                // On each tick it records remainingMillis, queues the clock update, runs one
                // branch of the establishing and warning chain, and then runs the feedback check.
                // While the establishing check is armed, no warning can fire.
                override fun onTick(millisUntilFinished: Long) {
                    remainingMillis = millisUntilFinished

                    lifecycleScope.launch(Dispatchers.Main) {
                        TimerTextUpdater(this@VideoCallActivity)
                    }

                    // Fail the call if it stays in ESTABLISHING for too long
                    if (videoCallViewModel.callState.value == CallState.ESTABLISHING && !establishingStarted) {
                        establishingStarted = true
                        establishingStartMillis = remainingMillis
                    } else if (establishingStarted) {
                        // Fires on the first tick more than 10 s after the check was armed. Armed
                        // at 599000 ms, it triggers once the remaining time drops below 589000.
                        if (remainingMillis < establishingStartMillis - 10_000) {
                            establishingStarted = false
                            // Check the state again once the wait is over
                            if (videoCallViewModel.callState.value == CallState.ESTABLISHING) {
                                PvcUtils.logError(
                                    "LT: VideoCallActivity",
                                    "onTick: callState still ESTABLISHING after 30s: connection failed"
                                )
                                // A stuck call is marked FAILED and torn down, but the activity
                                // stays on screen and shows the failure view.
                                videoCallViewModel.setCallState(CallState.FAILED)
                                oneToOneCall.disconnectSession()
                                oneToOneCall.cleanup()
                                userDisconnectedFromCall(EndReason.ESTABLISH_FAILED)
                            } else {
                                PvcUtils.logVerbose(
                                    "LT: VideoCallActivity",
                                    "onTick: 30s check passed: connection past ESTABLISHING"
                                )
                            }
                        }
                    } else if (remainingMillis < oneMinuteWarningMillis) {
                        // This branch is checked before the five-minute one, so a call that starts
                        // with under a minute left only gets the one-minute warning.
                        if (!oneMinuteWarningShown) {
                            oneMinuteWarningShown = true
                            val message = resources.getQuantityString(R.plurals.minutes_remaining, 1, 1)
                            lifecycleScope.launch(Dispatchers.Main) {
                                TimerToastTask(this@VideoCallActivity, message)
                            }
                        }
                    } else if (remainingMillis < fiveMinuteWarningMillis) {
                        if (!fiveMinuteWarningShown) {
                            fiveMinuteWarningShown = true
                            val message = resources.getQuantityString(R.plurals.minutes_remaining, 5, 5)
                            lifecycleScope.launch(Dispatchers.Main) {
                                TimerVisibleToastTask(this@VideoCallActivity, message)
                            }
                        }
                    }
                    // Elapsed time on this timer: with a 40-minute start, the flag is set once the
                    // remaining time falls below 15 minutes, and it is set again on every tick
                    // after that.
                    if ((callDuration - remainingMillis) > updateIntervalMillis) {
                        this@VideoCallActivity.sessionId = videoCallViewModel.sessionId
                        this@VideoCallActivity.feedbackType = videoCallViewModel.type
                        feedbackRequested = true
                    }
                }

                // Nothing happens when the timer reaches zero; the local timer does not end the
                // call.
                override fun onFinish() {}
            }.start()
        }
    }

    /**
     * Handles headset plug and stop test call events
     */
    private inner class VideoCallReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            PvcUtils.logVerbose(
                "LT: VideoCallActivity",
                "VideoCallReceiver: onReceive: ",
            )
            when (intent?.action) {
                "io.selnolio.prisonVideo.videoCallServices.VideoCallActivity.STOP_TEST_CALL_ACTION" -> {
                    PvcUtils.logVerbose(
                        "LT: VideoCallActivity",
                        "VideoCallReceiver: onReceive: stop test call"
                    )
                    // Real calls ignore the stop action.
                    if (videoCallViewModel.isTestCall) {
                        oneToOneCall.disconnectSession()
                        oneToOneCall.cleanup()
                        finishCallSession("stopTestCall")
                    }
                }
                Intent.ACTION_HEADSET_PLUG -> {
                    // Use the speaker only while the headset is unplugged (state 0)
                    val state: Int = intent.getIntExtra("state", -1)
                    // The state extra is 0 when unplugged and 1 when plugged in; a missing extra
                    // gives -1, which also turns the speaker off.
                    audioManager?.isSpeakerphoneOn = state == 0
                    PvcUtils.logVerbose(
                        "LT: VideoCallActivity",
                        "VideoCallReceiver: onReceive: headset plug: [ ${audioManager?.isSpeakerphoneOn} ]"
                    )
                }
            }
        }
    }

    private val args: VideoCallArgs by navArgs()

    private fun showTimerVisibleToast(text: String) {
        binding.durationTextView.visibility = View.VISIBLE
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }

    private fun updateTimerText() {
        binding.durationTextView.text =
            formatDuration(remainingMillis / 1000)
    }

    private fun showTimerToast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }

    private suspend fun hideControls() = withContext(Dispatchers.Main) {
        binding.endCallButton.hide()
        if (isMuted == false) {
            binding.muteButton.hide()
        }
        binding.switchCameraButton.hide()
        if (fiveMinuteWarningShown == false) {
            binding.durationTextView.visibility = View.GONE
        }
    }
}
