package io.selnolio.prisonVideo

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.findNavController
import app.account.dao.AppDatabase
import com.google.firebase.messaging.RemoteMessage
import io.selnolio.prisonVideo.AppTestSupport.launch
import io.selnolio.prisonVideo.AppTestSupport.signIn
import io.selnolio.prisonVideo.AppTestSupport.visibleTexts
import io.selnolio.prisonVideo.AppTestSupport.waitFor
import io.selnolio.prisonVideo.CallTestSupport.dueVisit
import io.selnolio.prisonVideo.CallTestSupport.nextStartedActivity
import io.selnolio.prisonVideo.CallTestSupport.readyForCalls
import io.selnolio.prisonVideo.CallTestSupport.waitForNotification
import io.selnolio.prisonVideo.activities.IncomingCallActivity
import io.selnolio.prisonVideo.activities.MainActivity
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.`object`.TimeSlot
import io.selnolio.prisonVideo.services.FirebaseMessagingService
import io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import preferences.AuthPreferences
import server.RoomSession

/** From the push to the ringing, and what answering or rejecting the call leads to. */
@RunWith(RobolectricTestRunner::class)
class IncomingCallTest : AppTestBase() {
    /**
     * One CallSearch per test instance, and JUnit makes a new instance for every test, so no
     * service controller carries over from one test to the next.
     */
    private val calls = CallTestSupport.CallSearch()
    /**
     * A getter, so it reads calls.service at each use; it stays null until pushIncomingCall, ring
     * or an explicit assignment sets it, and the !! uses below fail if none did.
     */
    private val search get() = calls.service
    private val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test, so every test starts with camera and microphone granted; the
     * permissions test takes the camera back afterwards.
     */
    @Before fun grantCallPermissions() = CallTestSupport.grantCallPermissions()

    private fun sessionOf(visit: server.Visit): RoomSession =
        server.calls.sessions.values.single { it.visit === visit }

    /**
     * The full path: push, ringing notification, ringing screen from its full-screen intent, the
     * answer, then the upcoming-call screen filled from the visit.
     */
    @Test
    fun anIncomingCallPushRingsAndTheAnswerOpensTheUpcomingCall() {
        val user = readyForCalls(signIn(server))
        val visit = dueVisit(server, user)

        calls.pushIncomingCall()
        val ringing = waitForNotification(252)
        // The ringing notification is a call-category one naming the contact dueVisit created,
        // with the answer and reject actions in that order.
        assertEquals(Notification.CATEGORY_CALL, ringing.category)
        assertEquals(context.getString(R.string.video_call_start, "Sam Jones"),
            ringing.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(listOf(context.getString(R.string.answer_call), context.getString(R.string.reject_call)),
            ringing.actions.map { it.title.toString() })

        // Opens the ringing screen with the intent saved inside the full-screen PendingIntent, as
        // the system would when it shows that notification full screen.
        val incoming = launch(IncomingCallActivity::class.java, shadowOf(ringing.fullScreenIntent).savedIntent).get()
        val main = calls.answer(incoming).get()
        // After the answer the flag is set, the search has stopped itself and the ringing
        // notification is gone.
        assertTrue(AppConfig.nullableFlag)
        assertTrue(shadowOf(search!!.get()).isStoppedBySelf)
        assertNull(shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(252))

        val navController = main.findNavController(R.id.nav_host_fragment)
        waitFor("the upcoming call") { navController.currentDestination?.id == R.id.startCallFragment }
        // Rules, like the names, are shown through bullet_template, so the expected text is built
        // the same way.
        val rule = context.getString(R.string.bullet_template, server.calls.visitRules[0])
        waitFor("the visit rules") { visibleTexts(main.window.decorView).contains(rule) }
        val zone = ZoneId.systemDefault()
        // The slot is formatted the way the screen formats it, from the visit's times moved to the
        // device's zone; the 30 minutes checked below is dueVisit's default length.
        val slot = PvcUtils.formatTimeSlot(main, TimeSlot(visit.startDate!!.withZoneSameInstant(zone), visit.endDate!!.withZoneSameInstant(zone)))
        // The user is listed by name beside the household once the account's refresh is stored.
        val name = context.getString(R.string.bullet_template, "Alex Doe")
        waitFor("the user's name") { visibleTexts(main.window.decorView).contains(name) }
        val texts = visibleTexts(main.window.decorView)
        // texts.toString() is the failure message, so a failing run prints everything that was
        // visible.
        assertTrue(texts.toString(), texts.containsAll(listOf("Sam Jones", slot, "30 minutes",
            context.getString(R.string.bullet_template, "Jo Doe"), context.getString(R.string.bullet_template, "Kim Doe"))))
    }

    /**
     * Only the camera is denied; the answer then lands on the permissions screen rather than on
     * the call.
     */
    @Test
    fun withoutTheCameraOrMicrophoneTheAnswerAsksForThemFirst() {
        dueVisit(server, readyForCalls(signIn(server)))
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CAMERA)
        val incoming = calls.ring()
        val controller = calls.answer(incoming)
        val navController = controller.get().findNavController(R.id.nav_host_fragment)
        waitFor("the permissions screen") { navController.currentDestination?.id == R.id.criticalPermissionActivity }

        // Back from the settings with the permission given, the upcoming call comes back.
        CallTestSupport.grantCallPermissions()
        // This lifecycle round trip plays the return from the settings; the resume has to find the
        // permission granted for the call screen to come back.
        controller.pause().stop().restart().start().resume()
        waitFor("the upcoming call") { navController.currentDestination?.id == R.id.startCallFragment }
        waitFor("the contact") { visibleTexts(controller.get().window.decorView).contains("Sam Jones") }
    }

    /**
     * Pressing back on the upcoming call opens a dialog of reasons; the reason picked ends the
     * visit on the server and clears the flag that answering set.
     */
    @Test
    fun leavingTheUpcomingCallAsksForAReasonAndEndsTheVisitWithIt() {
        val visit = dueVisit(server, readyForCalls(signIn(server)))
        val main = calls.answer(calls.ring()).get()
        val navController = main.findNavController(R.id.nav_host_fragment)
        waitFor("the upcoming call") { navController.currentDestination?.id == R.id.startCallFragment }

        main.onBackPressedDispatcher.onBackPressed()
        // Taken as the latest dialog Robolectric has seen, so the back press must be what opened
        // it.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<RadioButton>(R.id.radioButton_unavailable)!!.performClick()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitFor("the schedule") { navController.currentDestination?.id == R.id.scheduleCalendarFragment }
        // The session stores the text of the option chosen, not its id.
        assertEquals("Unavailable at this time", sessionOf(visit).finishReason)
        assertFalse(AppConfig.nullableFlag)
    }

    /**
     * Rejecting on the ringing screen: the screen closes, the app asks for CANCEL_CALL to reach
     * the search, and the activity it asks for opens on the rejection reasons.
     */
    @Test
    fun rejectingTheCallSendsTheReasonGiven() {
        val visit = dueVisit(server, readyForCalls(signIn(server)))
        val incoming = calls.ring()
        incoming.findViewById<Button>(R.id.cancelButton).performClick()
        assertTrue(incoming.isFinishing)
        // The tap only asks for the service start; deliver hands that intent to the running
        // search, after which the ringing notification is gone.
        calls.deliver("CANCEL_CALL")
        assertNull(shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(252))

        // nextStartedActivity takes the last activity start the app asked for, here the one the
        // rejection led to.
        val main = launch(MainActivity::class.java, nextStartedActivity()).get()
        val navController = main.findNavController(R.id.nav_host_fragment)
        waitFor("the rejection reason") { navController.currentDestination?.id == R.id.callRejectionReason }

        // Without a reason nothing is sent.
        main.findViewById<Button>(R.id.submit_button).performClick()
        // Other with a typed reason is what finally sends; the typed text becomes the finish
        // reason.
        main.findViewById<RadioButton>(R.id.radioButton_other).performClick()
        main.findViewById<EditText>(R.id.cancel_reason_editText).setText("At work")
        main.findViewById<Button>(R.id.submit_button).performClick()

        waitFor("the schedule") { navController.currentDestination?.id == R.id.scheduleCalendarFragment }
        assertEquals("At work", sessionOf(visit).finishReason)
        // Exactly one finishVisit request, so the first, empty submit sent nothing. The count is
        // taken while holding the list's monitor.
        assertEquals(1, synchronized(server.requests) { server.requests.count { it.path == "/api/v2/external/finishVisit" } })
    }

    /**
     * The reject action on the notification, rather than the screen's button, must still close a
     * ringing screen that has gone through stop and restart.
     */
    @Test
    fun rejectingFromTheNotificationClosesTheRingingScreenTurnedOffAndOn() {
        dueVisit(server, readyForCalls(signIn(server)))
        calls.pushIncomingCall()
        val ringing = waitForNotification(252)
        val incoming = launch(IncomingCallActivity::class.java, shadowOf(ringing.fullScreenIntent).savedIntent)
        // Stands for the screen being turned off and on while it rings.
        incoming.pause().stop().restart().start().resume()

        // Sends the PendingIntent behind the action titled reject_call; single fails unless
        // exactly one action has that title.
        ringing.actions.single { it.title == context.getString(R.string.reject_call) }.actionIntent.send()
        calls.deliver("CANCEL_CALL")
        waitFor("the ringing screen to close") { incoming.get().isFinishing }
    }

    /**
     * Two refusals in turn: an account without sign-up details, then a banned one that is
     * otherwise ready for calls.
     */
    @Test
    fun theServersRefusalsPauseTheSearch() {
        val user = signIn(server)
        val manager = context.getSystemService(NotificationManager::class.java)

        // No sign-up details yet: the search pauses and asks for the account to be set up.
        calls.pushIncomingCall()
        // The predicate waits for notification 250 to carry the paused title, not just for any
        // notification under that id.
        val paused = waitForNotification(250) { it.extras.getCharSequence(Notification.EXTRA_TITLE) == context.getString(R.string.incoming_call_paused) }
        assertTrue(shadowOf(search!!.get()).isStoppedBySelf)
        assertEquals(context.getString(R.string.account_not_setup_long), paused.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        // Stops the first search and clears calls.service, so the second push starts and records a
        // new one.
        calls.destroy()

        // Banned: the ban is noted and the search stops with a notification that links to the account.
        readyForCalls(user).banReason = "conduct"
        calls.pushIncomingCall()
        val banned = waitForNotification(403)
        assertTrue(banned.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
            .startsWith(context.getString(R.string.user_banned)))
        // The stop is waited for rather than asserted at once, unlike in the paused case.
        waitFor("the search to stop") { shadowOf(search!!.get()).isStoppedBySelf }
    }

    /**
     * A documents push sets the stored account's timestamp to LocalDateTime.MIN, broadcasts
     * fcmUpdateDocs locally and shows the push's own notification under id 145.
     */
    @Test
    fun aDocumentsPushResetsTheAccountsDocumentsAndShowsItsNotification() {
        val database = AppDatabase.getDatabase()
        // The device's one account (stored at the first start), its documents just refreshed.
        waitFor("the device's account") { runBlocking { database.userAccountDao().getAll() }.isNotEmpty() }
        // The timestamp is set to now first, so finding MIN afterwards can only come from the
        // push.
        val account = runBlocking { database.userAccountDao().getAll() }.single().apply { timestamp = LocalDateTime.now() }
        runBlocking { database.userAccountDao().update(account) }
        var updated = false
        // A local receiver for fcmUpdateDocs records that the broadcast arrived.
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { updated = true }
        }, IntentFilter("fcmUpdateDocs"))

        // Built from a raw bundle, the form in which FCM hands messages over; the gcm.n keys carry
        // the notification's title and body beside the type data.
        calls.push(RemoteMessage(Bundle().apply {
            putString("type", "warnDocumentsRequired")
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Documents needed")
            putString("gcm.n.body", "Please add your identity document")
        }))

        waitFor("the account update") { updated }
        assertEquals(LocalDateTime.MIN, runBlocking { database.userAccountDao().findAccount(account.id) }!!.timestamp)
        val shown = waitForNotification(145)
        assertEquals("Documents needed", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // Masks the one bit, so other flags on the notification do not matter.
        assertEquals(Notification.FLAG_SHOW_LIGHTS, shown.flags and Notification.FLAG_SHOW_LIGHTS)
    }

    /**
     * The token is stored in AuthPreferences under FCM_KEY at once, and is sent with the platform
     * once MainActivity starts for the signed-in user.
     */
    @Test
    fun aNewPushTokenIsKeptAndSentWithTheDevicesDetails() {
        val user = readyForCalls(signIn(server))
        AppTestSupport.startService(FirebaseMessagingService::class.java).get().onNewToken("token-1")
        assertEquals("token-1", AuthPreferences.getString("FCM_KEY", ""))

        // Starting MainActivity is what sends the device's details; the server keys them by user
        // id.
        launch(MainActivity::class.java, Intent(context, MainActivity::class.java))
        waitFor("the device's details") { server.calls.devices[user.id] != null }
        assertEquals("token-1", server.calls.devices[user.id]!!.getString("fcmToken"))
        assertEquals("android", server.calls.devices[user.id]!!.getString("platform"))
    }

    /**
     * The receiver asks for the search to start only while the flag is false.
     */
    @Test
    fun theBackupAlarmStartsTheSearchUnlessACallIsInProgress() {
        val alarm = Intent(context, MainActivity.CallBackupAlarmReceiver::class.java)
        AppConfig.nullableFlag = true
        MainActivity.CallBackupAlarmReceiver().onReceive(context, alarm)
        // Nothing was asked to start, since the flag said a call was in progress.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedService)

        AppConfig.nullableFlag = false
        MainActivity.CallBackupAlarmReceiver().onReceive(context, alarm)
        // startCallSearch checks that the start asked for is START_SERVICE, then runs it; it is
        // kept in calls.service as in the other tests.
        calls.service = CallTestSupport.startCallSearch()
        // Just after that start command the service reports BOOTING.
        assertEquals(CheckPendingCallService.ServiceState.BOOTING, CheckPendingCallService.getState())
    }
}
