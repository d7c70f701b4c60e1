package io.selnolio.prisonVideo

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.Button
import com.google.firebase.messaging.RemoteMessage
import io.selnolio.prisonVideo.AppTestSupport.launch
import io.selnolio.prisonVideo.AppTestSupport.startService
import io.selnolio.prisonVideo.AppTestSupport.waitFor
import io.selnolio.prisonVideo.activities.IncomingCallActivity
import io.selnolio.prisonVideo.activities.MainActivity
import io.selnolio.prisonVideo.services.FirebaseMessagingService
import io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService
import java.time.LocalDate
import java.time.ZonedDateTime
import java.util.UUID
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetwork
import server.Contact
import server.StandInServer
import server.Subaccount
import server.User
import server.Visit

/** What the call tests share: the device's part (Play services, permissions, network, starting what the app asks for) and visits that are due. */
object CallTestSupport {
    private val application: Application get() = RuntimeEnvironment.getApplication()

    fun grantCallPermissions() =
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    /** Makes [user]'s account one that can take calls: sign-up details given, identity verified. */
    fun readyForCalls(user: User): User {
        user.signupDetailsProvided = true
        user.identityDocumentStatus = "verified"
        user.photographStatus = "verified"
        return user
    }

    /**
     * A scheduled visit of [user] with a prisoner and two members of the household, which began a
     * minute ago and lasts [minutes].
     */
    fun dueVisit(server: StandInServer, user: User, minutes: Long = 30): Visit {
        val contact = Contact(UUID.randomUUID().toString(), user.id, "Sam", "Jones", "prison-1", "A1234BC", "Friend")
            .apply { isPending = false }
        server.contacts[contact.uid] = contact
        val members = listOf("Jo", "Kim").map { name ->
            Subaccount(UUID.randomUUID().toString(), user.id, name, "Doe", LocalDate.of(2010, 4, 2), "Child")
                .apply { identityDocumentStatus = "verified"; photographStatus = "verified" }
        }
        members.forEach { server.subaccounts[it.uid] = it }
        val start = ZonedDateTime.now().minusMinutes(1).withNano(0)
        val visit = Visit(UUID.randomUUID().toString(), user.id, contact.uid).apply {
            state = Visit.State.SCHEDULED
            participants = members.map { it.uid }
            startDate = start
            endDate = start.plusMinutes(minutes)
        }
        server.visits[visit.uid] = visit
        return visit
    }

    /** The service the app asked the system to start last, with the action it asked for. */
    fun nextServiceStart(action: String): Intent {
        val intent = shadowOf(application).nextStartedService
            ?: throw AssertionError("no service start was asked for")
        assertEquals("io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService.$action", intent.action)
        return intent
    }

    /** Starts the call search service as the system does for the start the app asked for. */
    fun startCallSearch(): ServiceController<CheckPendingCallService> =
        startService(CheckPendingCallService::class.java, nextServiceStart("START_SERVICE")).startCommand(0, 1)

    /** The device finds a network: the callbacks the app registered hear of it. */
    fun networkAvailable() {
        val connectivity = application.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetwork ?: ShadowNetwork.newInstance(1)
        shadowOf(connectivity).networkCallbacks.toList().forEach { it.onAvailable(network) }
    }

    /** The notification the app shows under [id], once it is there (and one that [matches]). */
    fun waitForNotification(id: Int, matches: (Notification) -> Boolean = { true }): Notification {
        val manager = application.getSystemService(NotificationManager::class.java)
        waitFor("notification $id") { shadowOf(manager).getNotification(id)?.let(matches) == true }
        return shadowOf(manager).getNotification(id)
    }

    /**
     * The call search as the system runs it for the app: started by an incoming-call push as FCM
     * hands it over, on a device with a network; then the ringing and the answer.
     */
    class CallSearch {
        var service: ServiceController<CheckPendingCallService>? = null

        fun push(message: RemoteMessage) =
            startService(FirebaseMessagingService::class.java).get().onMessageReceived(message)

        /** From an incoming-call push to the search's first answer, with the network up. */
        fun pushIncomingCall() {
            push(RemoteMessage.Builder("app@fcm.googleapis.com").addData("type", "incoming").build())
            service = startCallSearch()
            networkAvailable()
        }

        /** The search finds the due visit and the phone rings; the system opens the ringing screen. */
        fun ring(): IncomingCallActivity {
            pushIncomingCall()
            val ringing = waitForNotification(252)
            return launch(IncomingCallActivity::class.java, shadowOf(ringing.fullScreenIntent).savedIntent).get()
        }

        /** Hands the action the app asked for ([action]) to the running search. */
        fun deliver(action: String) {
            service!!.withIntent(nextServiceStart(action)).startCommand(0, 2)
        }

        /** Answers the ringing call; the system opens the screen the answer links to. */
        fun answer(incoming: IncomingCallActivity): ActivityController<MainActivity> {
            incoming.findViewById<Button>(R.id.acknowledgeButton).performClick()
            deliver("ACKNOWLEDGE_CALL")
            return launch(MainActivity::class.java, nextStartedActivity())
        }

        fun destroy() {
            service?.let { AppTestSupport.destroy(it) }
            service = null
        }
    }

    /** The activity the app asked the system to start last. */
    fun nextStartedActivity(): Intent =
        shadowOf(application).nextStartedActivity ?: throw AssertionError("no activity start was asked for")
}
