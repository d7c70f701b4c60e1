package io.selnolio.prisonVideo

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.media.AudioManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import com.google.android.material.textfield.TextInputLayout
import io.selnolio.prisonVideo.AppTestSupport.launch
import io.selnolio.prisonVideo.AppTestSupport.row
import io.selnolio.prisonVideo.AppTestSupport.signIn
import io.selnolio.prisonVideo.AppTestSupport.visibleTexts
import io.selnolio.prisonVideo.AppTestSupport.waitFor
import io.selnolio.prisonVideo.CallTestSupport.dueVisit
import io.selnolio.prisonVideo.CallTestSupport.nextStartedActivity
import io.selnolio.prisonVideo.CallTestSupport.readyForCalls
import io.selnolio.prisonVideo.activities.MainActivity
import io.selnolio.prisonVideo.activities.VideoCallActivity
import io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.fragments.MoreTestSupport
import io.selnolio.prisonVideo.videoComponents.CallState
import io.selnolio.prisonVideo.viewModels.VideoCallViewModel
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import server.RoomSession
import server.Visit

/** The video call, from the upcoming call's Join to the end of the visit. */
@RunWith(RobolectricTestRunner::class)
class VideoCallTest : AppTestBase() {
    /**
     * Rings and answers calls, and later holds the call search service for the test call.
     */
    private val calls = CallTestSupport.CallSearch()
    /**
     * Kept as a field so a test can drive the call's lifecycle, as when it destroys the call and
     * joins again.
     */
    private var call: ActivityController<VideoCallActivity>? = null
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before fun grantCallPermissions() = CallTestSupport.grantCallPermissions()

    /**
     * single fails unless exactly one session belongs to this very visit; === compares identity,
     * not equality.
     */
    private fun sessionOf(visit: Visit): RoomSession = server.calls.sessions.values.single { it.visit === visit }

    /**
     * A ViewModelProvider on the activity returns the activity's existing VideoCallViewModel, so
     * this reads the call's current state.
     */
    private fun stateOf(activity: VideoCallActivity): CallState? =
        ViewModelProvider(activity)[VideoCallViewModel::class.java].callState.value

    /** The visit's call, joined from the upcoming call screen, once the other side is seen. */
    private fun joinedCall(visit: Visit): VideoCallActivity {
        // Answering the ring starts MainActivity on the upcoming call.
        val main = calls.answer(calls.ring()).get()
        val navController = main.findNavController(R.id.nav_host_fragment)
        waitFor("the upcoming call") { navController.currentDestination?.id == R.id.startCallFragment }
        waitFor("the contact") { visibleTexts(main.window.decorView).contains("Sam Jones") }
        main.findViewById<Button>(R.id.startCall_joinCall_button).performClick()
        val intent = nextStartedActivity()
        // Join must start VideoCallActivity carrying this visit's room token and session id as
        // extras.
        assertEquals(VideoCallActivity::class.java.name, intent.component?.className)
        assertEquals(sessionOf(visit).token, intent.getStringExtra("token"))
        assertEquals(sessionOf(visit).uid, intent.getStringExtra("sessionId"))

        // Robolectric only records the started intent, so the test launches the activity itself.
        call = launch(VideoCallActivity::class.java, intent)
        val activity = call!!.get()
        waitFor("the connected call") { stateOf(activity) == CallState.CONNECTED }
        return activity
    }

    /** Lets [seconds] of the device's time pass on the main thread. */
    private fun pass(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun aWholeVisitFromJoiningToTheEnd() {
        // A visit made due for a user who is ready for calls, which is what the ring announces.
        val visit = dueVisit(server, readyForCalls(signIn(server)))
        val activity = joinedCall(visit)
        val session = sessionOf(visit)
        val connection = session.connection!!

        // Only these three requests are kept, in their order, so other requests in between do not
        // matter.
        assertEquals(listOf("joinRoom", "publishVideo", "receiveVideoFrom"),
            session.requests.filter { it in listOf("joinRoom", "publishVideo", "receiveVideoFrom") })
        // The app joins as the connection's endpoint and subscribes to the stream named after the
        // prison id.
        assertEquals(connection.endpointId, session.paramsOf("joinRoom").single().getString("user"))
        assertEquals("${connection.prisonId}_webcam", session.paramsOf("receiveVideoFrom").single().getString("sender"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.connection_status_textView).visibility)

        // The prison's clock says two minutes are left.
        pass(1)
        // Each poll passes a second, so from 120 seconds left the shown time soon reads 1:59 or
        // 1:58.
        connection.sendTimeRemaining(120)
        waitFor("the time left") {
            pass(1)
            activity.findViewById<TextView>(R.id.durationTextView).text.toString().startsWith("1:5")
        }

        activity.findViewById<View>(R.id.end_call_button).performClick()
        waitFor("the visit's end") { session.finishReason != null }
        // The end button's reason string is what the server records.
        assertEquals("hangUpButton", session.finishReason)
        assertTrue(session.requests.containsAll(listOf("unpublishVideo", "unsubscribeFromVideo", "leaveRoom")))
        assertEquals("${connection.prisonId}_webcam", session.paramsOf("unsubscribeFromVideo").first().getString("sender"))
        assertTrue(activity.isFinishing)
        val next = nextStartedActivity()
        // The next intent is a deep link into MainActivity whose last destination is the schedule
        // calendar.
        assertEquals(R.id.scheduleCalendarFragment, next.getIntArrayExtra("android-support-nav:controller:deepLinkIds")?.last())
        waitFor("the call to be over") { !AppConfig.nullableFlag }
    }

    @Test
    fun theControlsHideAndComeBackMuteMutesAndTheLastMinutesAreAnnounced() {
        val visit = dueVisit(server, readyForCalls(signIn(server)))
        val activity = joinedCall(visit)
        val connection = sessionOf(visit).connection!!
        val endButton = activity.findViewById<View>(R.id.end_call_button)
        val duration = activity.findViewById<View>(R.id.durationTextView)

        // A touch shows the controls for six seconds.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // Seven seconds is past the six, so both controls are gone.
        pass(7)
        assertEquals(View.GONE, endButton.visibility)
        assertEquals(View.GONE, duration.visibility)
        // A second touch brings them back.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        waitFor("the controls") { endButton.visibility == View.VISIBLE && duration.visibility == View.VISIBLE }

        activity.findViewById<View>(R.id.mute_button).performClick()
        // Mute is checked on the device's AudioManager, not on a view.
        assertTrue(context.getSystemService(AudioManager::class.java).isMicrophoneMute)

        // The test expects 290 seconds left to bring the five-minute toast and 50 seconds to bring
        // the one-minute toast; each poll passes a second until the latest toast matches.
        connection.sendTimeRemaining(290)
        val five = context.resources.getQuantityString(R.plurals.minutes_remaining, 5, 5)
        waitFor("the five-minute warning") { pass(1); ShadowToast.getTextOfLatestToast() == five }
        connection.sendTimeRemaining(50)
        val one = context.resources.getQuantityString(R.plurals.minutes_remaining, 1, 1)
        waitFor("the one-minute warning") { pass(1); ShadowToast.getTextOfLatestToast() == one }
    }

    @Test
    fun theRoomEndsTheCallWithItsCodeAndTheEndOfCallScreenNamesItAndTakesFeedback() {
        val visit = dueVisit(server, readyForCalls(signIn(server)))
        val activity = joinedCall(visit)
        val session = sessionOf(visit)
        // The joining intent is kept so the same visit can be joined again after it ends.
        val joinIntent = activity.intent

        // The prison ends the visit on an error.
        session.connection!!.evict(32060)
        waitFor("the visit's end") { session.finishReason != null }
        // The eviction code is carried into the finish reason and, below, to the end screen as
        // endCode.
        assertEquals("onDisconnectedReasonCode-32060", session.finishReason)
        assertTrue(activity.isFinishing)
        val next = nextStartedActivity()
        assertEquals(32060, next.getBundleExtra("android-support-nav:controller:deepLinkExtras")?.getInt("endCode"))
        assertEquals(R.id.endCallFragment, next.getIntArrayExtra("android-support-nav:controller:deepLinkIds")?.last())

        // The end-of-call screen names the reason; a rating and the feedback form reach the server.
        val main = launch(MainActivity::class.java, next).get()
        val nav = main.findNavController(R.id.nav_host_fragment)
        waitFor("the end-of-call screen") { nav.currentDestination?.id == R.id.endCallFragment }
        assertEquals(context.getString(R.string.failed_to_join_call),
            main.findViewById<TextView>(R.id.end_call_reason_textView).text.toString())
        // The rating set here, before moving to the form, is the one the server stores with the
        // feedback, keyed by the session's uid.
        main.findViewById<RatingBar>(R.id.ratingBar).rating = 3f
        main.findViewById<View>(R.id.provide_feedback_button).performClick()
        waitFor("the feedback form") { nav.currentDestination?.id == R.id.feedbackFragment }
        main.findViewById<TextInputLayout>(R.id.feedback_video_call_textInputLayout).editText!!.setText("It stopped")
        main.findViewById<View>(R.id.feedback_submit_button).performClick()
        waitFor("the feedback's record") { server.feedback.feedback[session.uid] != null }
        assertEquals(3, server.feedback.feedback.getValue(session.uid).rating)

        // Joining the visit again once it is over: the room refuses, and the call ends with its code.
        call!!.pause().stop().destroy()
        call = launch(VideoCallActivity::class.java, joinIntent)
        // The refusal is recorded under a different code from the eviction.
        waitFor("the call's end") { session.finishReason == "onDisconnectedReasonCode-32059" }
        assertTrue(call!!.get().isFinishing)
    }

    /** The device's media store, holding one image just added: a screenshot. */
    class MediaStoreWithAScreenshot : ContentProvider() {
        /**
         * Each query returns one row added now and ignores its arguments; insert, delete and
         * update change nothing.
         */
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.Media.DISPLAY_NAME)).apply {
                // DATE_ADDED is in seconds, so the milliseconds are divided by 1000 to make the
                // image count as just added.
                addRow(arrayOf<Any>(System.currentTimeMillis() / 1000, "Screenshot_20240501-100000.png"))
            }
        override fun getType(uri: Uri): String = "image/png"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    }

    @Test
    fun whileConnectedTheRoomBlocksAndResumesTheStreamAndHearsOfScreenshotsAndTheNetwork() {
        val visit = dueVisit(server, readyForCalls(signIn(server)))
        val activity = joinedCall(visit)
        val session = sessionOf(visit)

        // The test expects a stream stopped with retainStream false to bring the blocked state,
        // the screenshot message and an unsubscription.
        session.connection!!.stopSubscribing(4, retainStream = false)
        waitFor("the blocked stream") { stateOf(activity) == CallState.BLOCKED }
        assertEquals(context.getString(R.string.stream_blocked_screenshot_detected),
            activity.findViewById<TextView>(R.id.please_wait_textView).text.toString())
        waitFor("the unsubscription") { session.requests.contains("unsubscribeFromVideo") }

        session.connection!!.startSubscribing()
        // Resuming makes the app subscribe again, so receiveVideoFrom now has two parameter sets:
        // the join and this one.
        waitFor("the stream again") { stateOf(activity) == CallState.CONNECTED && session.paramsOf("receiveVideoFrom").size == 2 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.please_wait_textView).visibility)

        // A screenshot taken during the call is reported.
        Robolectric.setupContentProvider(MediaStoreWithAScreenshot::class.java, MediaStore.AUTHORITY)
        // The provider sits under the media store's authority; a change notice on an image uri
        // there must lead to exactly one screenshot report.
        context.contentResolver.notifyChange(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), null)
        waitFor("the screenshot's report") { session.reports("screenshotDetected").size == 1 }

        // Every 15 seconds the call reports the network's quality.
        waitFor("the network stats") {
            // Each poll passes one second, so a 15-second report comes within the wait.
            pass(1)
            session.reports("updateNetworkStats").isNotEmpty()
        }
        val stats = session.reports("updateNetworkStats").first()
        // Both figures arrive as strings, and the test expects 0 packet loss and a round trip of
        // 1.0 within 0.001.
        assertEquals(0.0f, stats.getString("packetLoss").toFloat())
        assertEquals(1.0, stats.getString("roundTripTime").toDouble(), 0.001)
    }

    @Test
    fun aTestCallRunsTenMinutesAndTellsTheCallSearchWhenItEnds() {
        readyForCalls(signIn(server))
        // MainActivity is launched directly rather than through a ring, since a test call starts
        // from More.
        val main = launch(MainActivity::class.java, Intent(context, MainActivity::class.java)).get()
        // Signed in, the app searches for calls.
        calls.service = CallTestSupport.startCallSearch()
        // The search needs both the started service and an available network; the wait checks that
        // it reached RUNNING.
        CallTestSupport.networkAvailable()
        waitFor("the search") { CheckPendingCallService.getState() == CheckPendingCallService.ServiceState.RUNNING }

        // More's "Start test call".
        row(MoreTestSupport.open(main, R.id.moreFragment).requireView().findViewById(R.id.more_recyclerView), 1).performClick()
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity below still
        // gets it.
        waitFor("the test call") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        // The search service is told the test call started, and its foreground notification title
        // becomes the in-test-call text.
        calls.deliver("START_TEST_CALL")
        assertEquals(context.getString(R.string.in_test_call), shadowOf(calls.service!!.get()).lastForegroundNotification
            .extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString())
        val intent = nextStartedActivity()
        // The test call's session is the only one flagged as a demo.
        val session = server.calls.sessions.values.single { it.isDemo }
        assertEquals(session.token, intent.getStringExtra("token"))
        assertTrue(intent.getBooleanExtra("isTestCall", false))

        call = launch(VideoCallActivity::class.java, intent)
        val activity = call!!.get()
        // The call screen asks for the search as well; it runs already, so nothing changes.
        calls.deliver("START_SERVICE")
        waitFor("the connected test call") { stateOf(activity) == CallState.CONNECTED }
        pass(1)
        // After one second a ten-minute test call reads 9:59 or lower, so the text starts with
        // 9:5.
        assertTrue(activity.findViewById<TextView>(R.id.durationTextView).text.toString().startsWith("9:5"))

        activity.findViewById<View>(R.id.end_call_button).performClick()
        waitFor("the room left") { session.requests.contains("leaveRoom") }
        // The end of the test call is delivered to the search by hand, which restores its usual
        // notification title.
        calls.deliver("STOPPED_TEST_CALL")
        assertEquals(context.getString(R.string.incoming_call_search), shadowOf(calls.service!!.get()).lastForegroundNotification
            .extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString())
        // Leaving a test call records no finish reason on the server.
        assertEquals(null, session.finishReason)
        assertTrue(activity.isFinishing)
    }
}
