/*
 * Shows an incoming call prompt that turns the screen on, appears above the lock screen and keeps
 * the display awake. Its acknowledge and cancel buttons send action strings to
 * CheckPendingCallService; cancel also closes the activity. A local broadcast receiver, registered
 * in onCreate and unregistered in onDestroy, lets other in-process code close the screen with
 * CANCEL_INCOMING. Back presses are swallowed, so the user cannot dismiss it with back.
 */
package io.selnolio.prisonVideo.activities

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import databinding.ActivityIncomingCallBinding
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logVerbose
import io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService
import io.selnolio.prisonVideo.viewModels.CallViewModel

class IncomingCallActivity : AppCompatActivity() {
    private lateinit var binding: ActivityIncomingCallBinding
    /**
     * The same instance is registered in onCreate and unregistered in onDestroy.
     */
    private val callReceiver = CallBroadcastReceiver()

    private val viewModel: CallViewModel by viewModels()

    /**
     * Declared inner so it can finish the enclosing activity.
     */
    inner class CallBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            logVerbose(LOG_TAG, "IncomingCallBroadcastReceiver: context: [ $context ]")
            when (intent?.action) {
                IncomingCallActivity.BROADCAST_CANCEL_INCOMING -> {
                    this@IncomingCallActivity.finish()
                }
                IncomingCallActivity.BROADCAST_ACKNOWLEDGE_INCOMING -> {
                }
            }
        }
    }

    private fun onAcknowledgeClicked(view: View) {
        val serviceIntent = Intent(this@IncomingCallActivity, CheckPendingCallService::class.java)
        // The service has to match this exact action string; the activity stays open after
        // acknowledging.
        serviceIntent.action = "io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService.ACKNOWLEDGE_CALL"
        this@IncomingCallActivity.startService(serviceIntent)
    }

    private fun onCancelClicked(view: View) {
        val serviceIntent = Intent(this@IncomingCallActivity, CheckPendingCallService::class.java)
        // The service is only started here, and finish runs straight away without waiting for it.
        serviceIntent.action = "io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService.CANCEL_CALL"
        startService(serviceIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logVerbose(LOG_TAG, "onCreate: ")
        val apiVersion = Build.VERSION.SDK_INT
        // API 27 and above uses the activity methods; older versions use the matching window
        // flags.
        if (apiVersion >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true)
            setShowWhenLocked(true)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            )
            window.addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }
        // API 26 and above asks the keyguard to dismiss with no result callback, while older
        // versions use the window flag.
        if (apiVersion >= Build.VERSION_CODES.O) {
            val keyguardManager: KeyguardManager =
                getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        binding = ActivityIncomingCallBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val intentFilter = IntentFilter().apply {
            addAction(BROADCAST_CANCEL_INCOMING)
            addAction(BROADCAST_ACKNOWLEDGE_INCOMING)
        }
        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(callReceiver, intentFilter)

        binding.acknowledgeButton.setOnClickListener(::onAcknowledgeClicked)
        binding.cancelButton.setOnClickListener(::onCancelClicked)
    }

    /**
     * Overridden so the back button cannot dismiss the prompt.
     */
    override fun onBackPressed() {
        // do nothing
    }

    override fun onStop() {
        super.onStop()
        logVerbose(LOG_TAG, "onStop: ")
    }

    override fun onDestroy() {
        // From onDestroy on, cancel broadcasts no longer finish this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callReceiver)
        super.onDestroy()
    }

    companion object {
        private const val LOG_TAG = "LT: IncomingCallActivity"
        /**
         * Senders must use these exact action strings for the receiver's filter to match.
         */
        const val BROADCAST_CANCEL_INCOMING = "CANCEL_INCOMING"
        const val BROADCAST_ACKNOWLEDGE_INCOMING = "ACKNOWLEDGE_INCOMING"
    }
}
