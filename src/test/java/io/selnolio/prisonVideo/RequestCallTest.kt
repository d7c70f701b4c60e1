package io.selnolio.prisonVideo

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.dao.AppDatabase
import io.selnolio.prisonVideo.AppTestSupport.navController
import io.selnolio.prisonVideo.AppTestSupport.row
import io.selnolio.prisonVideo.AppTestSupport.texts
import io.selnolio.prisonVideo.AppTestSupport.waitFor
import io.selnolio.prisonVideo.`object`.AccountDocumentStatus
import io.selnolio.prisonVideo.`object`.Prisoner
import io.selnolio.prisonVideo.`object`.PrisonerSettings
import io.selnolio.prisonVideo.`object`.Subaccount
import io.selnolio.prisonVideo.`object`.UserAccountStatus
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.Contact
import server.User
import server.Visit

/** Asking for a call: the prisoner, who joins, the days and times, the review and the request sent. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class RequestCallTest : AppTestBase() {
    /**
     * Set in seed before each test; the two sub-accounts are the server's records, kept to check
     * ids and to change their statuses.
     */
    private lateinit var user: User
    private lateinit var contact: Contact
    private lateinit var ann: server.Subaccount
    private lateinit var ben: server.Subaccount

    /**
     * Runs before each test, and its server edits come before any screen opens, since the screens
     * read them when they refresh.
     */
    @Before fun seed() {
        user = AppTestSupport.signIn(server)
        user.signupDetailsProvided = true
        user.identityDocumentStatus = "verified"
        user.photographStatus = "verified"
        contact = ScheduleTestSupport.seedContact(server, user)
        // The prison takes requests from outside and lets one sub-account join.
        contact.settings.put("externalRequests", true).put("maximumVisitSubaccounts", 1)
        ann = ScheduleTestSupport.seedSubaccount(server, user, "Ann")
        ben = ScheduleTestSupport.seedSubaccount(server, user, "Ben")
        // The same account, prisoner and household as the app keeps them (until they come from the server).
        val accountId = ScheduleTestSupport.appAccountId()
        val db = AppDatabase.getDatabase()
        // runBlocking because the DAO calls are suspend functions.
        runBlocking {
            db.userAccountStatusDao().insert(UserAccountStatus(accountId, true, AccountDocumentStatus.VERIFIED, AccountDocumentStatus.VERIFIED))
            db.prisonerDao().insert(Prisoner(contact.uid, accountId, "Sam", "Prisoner", "Sam Prisoner",
                prisonerSettings = PrisonerSettings(externalRequests = true, maximumVisitSubaccounts = 1)))
            listOf(ann, ben).forEach {
                // The server's records are marked verified here too, before the local copies are
                // built from them.
                it.identityDocumentStatus = "verified"
                it.photographStatus = "verified"
                db.subaccountDao().insert(Subaccount(it.uid, accountId, it.givenName, it.familyName, dateOfBirth = it.dateOfBirth,
                    relationship = it.relationship, signupStatus = Subaccount.SignUpStatus(AccountDocumentStatus.VERIFIED, AccountDocumentStatus.VERIFIED)))
            }
        }
    }

    /**
     * The whole request: Ann joins, the third time of the first day is picked, and the server ends
     * up with one PENDING visit holding exactly those.
     */
    @Test
    fun aRequestGoesToTheServerWithThePrisonerTheParticipantAndTheSlotPicked() {
        val activity = ScheduleTestSupport.openRequest()
        val navController = navController(activity)
        // The screen refreshes the prisoners (their settings one by one) and the household as it
        // opens: the prisoner is picked, and who joins, once the refreshes have landed.
        AppTestSupport.settle()
        row(activity.findViewById(R.id.prisoner_selector), 0).performClick()
        val participants = activity.findViewById<RecyclerView>(R.id.participant_selector)
        waitFor("the household") { participants.adapter?.itemCount == 2 }
        AppTestSupport.settle()
        // Ann joins; Ben is refused as the prison lets only one sub-account join.
        row(participants, 0).performClick()
        row(participants, 1).performClick()
        activity.findViewById<View>(R.id.next_button).performClick()

        waitFor("the days") { navController.currentDestination?.id == R.id.requestCallDateAndTimes }
        val days = activity.findViewById<RecyclerView>(R.id.date_recyclerView)
        AppTestSupport.settle()
        // Tapping the first day loads its times into the time list.
        row(days, 0).performClick()
        AppTestSupport.settle()
        // With no time chosen the request goes no further.
        activity.findViewById<View>(R.id.continue_button).performClick()
        // The please_select_time_slot hint appearing, with the destination unchanged, is how the
        // refusal shows.
        waitFor("the time asked for") { activity.getString(R.string.please_select_time_slot) in texts(activity) }
        assertEquals(R.id.requestCallDateAndTimes, navController.currentDestination?.id)

        val times = activity.findViewById<RecyclerView>(R.id.time_recyclerView)
        // More than two rows are needed for index 2 to exist.
        waitFor("the first day's times") { (times.adapter?.itemCount ?: 0) > 2 }
        row(times, 2).performClick()
        // The expected slot is the server's free slot at the same index, which holds only while
        // the first day's slots lead that list in the same order.
        val picked = server.schedule.freeSlots(contact, null)[2]
        activity.findViewById<View>(R.id.continue_button).performClick()

        waitFor("the review") { navController.currentDestination?.id == R.id.requestCallConfirmationFragment }
        activity.findViewById<View>(R.id.send_request_button).performClick()

        waitFor("the request on the server") { server.visits.values.any { it.userId == user.id } }
        val request = server.visits.values.single { it.userId == user.id }
        assertEquals(contact.uid, request.contactUid)
        assertEquals(listOf(ann.uid), request.participants)
        assertEquals(1, request.availability.size)
        // isEqual compares instants, so a zone or offset difference between the app's and the
        // server's times does not fail it.
        assertTrue(request.availability[0].first.isEqual(picked.first) && request.availability[0].second.isEqual(picked.second))
        assertEquals(Visit.State.PENDING, request.state)

        waitFor("the request sent") { navController.currentDestination?.id == R.id.requestCallSubmissionFragment }
        activity.findViewById<View>(R.id.finish_request_button).performClick()
        waitFor("the calendar") { navController.currentDestination?.id == R.id.scheduleCalendarFragment }
        // The list of requests is reached through its menu item.
        ScheduleTestSupport.tapMenuItem(activity, R.id.requestedCallsFragment)
        waitFor("the requests") { navController.currentDestination?.id == R.id.requestedCallsFragment }
        val requests = activity.findViewById<RecyclerView>(R.id.calls_recyclerView)
        // Exactly one row: the request just sent.
        waitFor("the request among them") { requests.adapter?.itemCount == 1 }
    }

    /**
     * Each prisoner's settings decide whether a sub-account may join, so the same child is allowed
     * for one prisoner and refused for the other.
     */
    @Test
    fun aChildThePrisonerMayNotSeeIsMarkedSoAndCannotJoin() {
        // Ben is a child: Sam may see him, Tom may not.
        contact.settings.put("identityDocumentAcc", true).put("identityDocumentAscc", true)
        // Tom exists only on the server, with just one of the two settings added to Sam.
        ScheduleTestSupport.seedContact(server, user, "Tom", "Reed").settings
            .put("externalRequests", true).put("maximumVisitSubaccounts", 1).put("identityDocumentAcc", true)
        // Ben's status is changed on the server before the screen opens, so the refresh carries
        // it.
        ben.identityDocumentStatus = "noneRequired"
        val activity = ScheduleTestSupport.openRequest()
        AppTestSupport.settle()
        val prisoners = activity.findViewById<RecyclerView>(R.id.prisoner_selector)
        val participants = activity.findViewById<RecyclerView>(R.id.participant_selector)
        row(prisoners, 0).performClick()
        waitFor("the household") { participants.adapter?.itemCount == 2 }
        AppTestSupport.settle()
        // With Sam picked, Ben's row keeps its surname view hidden.
        assertFalse(row(participants, 1).findViewById<TextView>(R.id.person_surname).isShown)

        // Tom is picked, and Ben tapped: he is refused, and his row says why.
        row(prisoners, 1).performClick()
        AppTestSupport.settle()
        row(participants, 1).performClick()
        AppTestSupport.settle()
        val benRow = row(participants, 1)
        // The refusal is told in the row's own text, and the row's highlight stays hidden, so the
        // tap selected nothing.
        assertTrue(activity.getString(R.string.sub_account_not_allowed) in AppTestSupport.visibleTexts(benRow))
        assertFalse(benRow.findViewById<View>(R.id.thumbnail_highlight).isShown)
    }
}
