package io.selnolio.prisonVideo

import android.content.DialogInterface
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.appcompat.widget.Toolbar
import app.util.SimpleDate
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.account.dao.AppDatabase
import io.selnolio.piocalendar.PIOCalendar
import io.selnolio.prisonVideo.AppTestSupport.waitFor
import io.selnolio.prisonVideo.AppTestSupport.navController
import io.selnolio.prisonVideo.AppTestSupport.texts
import io.selnolio.prisonVideo.activities.MainActivity
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.`object`.Prisoner
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import server.Contact
import server.StandInServer
import server.Subaccount
import server.User
import server.Visit

/** What the schedule's tests share: a signed-in user with a prisoner, visits on the server, the screens. */
object ScheduleTestSupport {

    /** The id of the account row the app keeps for the signed-in user (AppDatabase adds it at start). */
    fun appAccountId(): String {
        // The current account comes from the user account DAO.
        val dao = AppDatabase.getDatabase().userAccountDao()
        // The count is polled first so that the lookup below runs only once a row exists; the !!
        // on the next line fails the test if there is still no current account.
        waitFor("the app's account row") { runBlocking { dao.count() } > 0 }
        // runBlocking makes the suspending DAO call from the test thread and returns its id
        // directly.
        return runBlocking { dao.getCurrentAccount()!!.id }
    }

    /**
     * A prisoner the signed-in [user] calls, on the server and (until the contact list comes from
     * the server) in the app's database.
     */
    fun seedContact(server: StandInServer, user: User, givenName: String = "Sam", familyName: String = "Prisoner"): Contact {
        // A fresh random uid keeps several contacts in one test apart; the prison id, reference
        // and relationship are fixed values.
        val contact = Contact(UUID.randomUUID().toString(), user.id, givenName, familyName, "prison-1", "A1234BC", "Friend")
        // Not pending, so the contact is seeded as an established one rather than an open request.
        contact.isPending = false
        server.contacts[contact.uid] = contact
        // Taking the account id here means seeding a contact also waits until the app's database
        // has its account row.
        val accountId = appAccountId()
        runBlocking {
            // The local Prisoner is tied to the app's account id and uses given plus family name
            // as its display text, which the list tests look for.
            AppDatabase.getDatabase().prisonerDao().insert(Prisoner(contact.uid, accountId, givenName, familyName, "$givenName $familyName"))
        }
        return contact
    }

    fun seedSubaccount(server: StandInServer, user: User, givenName: String): Subaccount {
        // Only the given name varies; the family name, birth date and relationship are fixed, and
        // the subaccount goes to the server only, not to the app's database.
        val subaccount = Subaccount(UUID.randomUUID().toString(), user.id, givenName, "Doe", LocalDate.of(2001, 2, 3), "Sibling")
        server.subaccounts[subaccount.uid] = subaccount
        return subaccount
    }

    /** A visit of [user] with [contact] from [start] for 30 minutes, in [state]. */
    fun seedVisit(server: StandInServer, user: User, contact: Contact, start: ZonedDateTime?, state: Visit.State,
                  requestedByUser: Boolean = true): Visit {
        // The visit starts from the user and contact ids; everything else is set on the same
        // object, which the tests keep to read later changes.
        val visit = Visit(UUID.randomUUID().toString(), user.id, contact.uid)
        visit.state = state
        visit.requestedByUser = requestedByUser
        visit.startDate = start
        // A null start gives a null end, which is how timeless pending requests are seeded;
        // otherwise 10:00 gives an end of 10:30.
        visit.endDate = start?.plusMinutes(30)
        // Only cancelled visits get a cancel date and the fixed reason that the cancelled-calls
        // test expects to see in the list.
        if (state == Visit.State.CANCELLED) {
            visit.cancelDate = ZonedDateTime.now()
            visit.cancelReason = "Prison closed"
        }
        // Keyed by uid, so the server and the test hold the very same instance.
        server.visits[visit.uid] = visit
        return visit
    }

    /** Tomorrow at [hour]:00 in the device's zone. */
    fun tomorrowAt(hour: Int): ZonedDateTime = LocalDate.now().plusDays(1).atTime(LocalTime.of(hour, 0)).atZone(ZoneId.systemDefault())

    /**
     * Goes from the nav host fragment to its child manager's primary navigation fragment; either
     * !! fails if the host or that fragment is absent.
     */
    fun currentFragment(activity: MainActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    /** Starts the app signed in on the schedule tab, opening the tab before the first screen shows. */
    fun openSchedule(): MainActivity {
        // The navigate call sits between create and start, so it runs before the activity is
        // visible; the rest of the lifecycle then runs in its normal order.
        val activity = AppTestSupport.launch(MainActivity::class.java) {
            navController(it.create().get()).navigate(R.id.scheduleCalendarFragment)
            it.start().postCreate(null).resume().visible()
        }.get()
        // Confirms the destination chosen before start is still current once the activity is
        // visible.
        waitFor("the schedule") { navController(activity).currentDestination?.id == R.id.scheduleCalendarFragment }
        return activity
    }

    /** Taps a menu item of the schedule's app bar (Request, Inbox). */
    fun tapMenuItem(activity: MainActivity, id: Int) {
        // performIdentifierAction runs the item's action as a tap would, without the menu having
        // to be shown.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
    }

    /** Selects [date] on the calendar and opens that day's calls. */
    fun openDay(activity: MainActivity, date: LocalDate): RecyclerView {
        // The day is awaited as marked before scrolling, so the visits have loaded; a date with no
        // visit times out here.
        val calendar = activity.findViewById<PIOCalendar>(R.id.schedule_calendarView)
        // monthValue runs from 1 to 12, so a date in March is passed as 3.
        val day = SimpleDate.create(date.year, date.monthValue, date.dayOfMonth)
        waitFor("the marked day") { calendar.isEventDay(day) }
        calendar.scrollToDate(date)
        val showCalls = activity.findViewById<View>(R.id.view_calls_button)
        // The button's visibility is awaited after the scroll and before the click.
        waitFor("the day's button") { showCalls.visibility == View.VISIBLE }
        showCalls.performClick()
        waitFor("the day's calls") { navController(activity).currentDestination?.id == R.id.scheduledCallsListFragment }
        // The list is looked up only after the navigation has arrived, so it is the one on the
        // day's calls screen.
        return activity.findViewById(R.id.scheduled_calls_list_recyclerView)
    }

    /**
     * Starts the app on the schedule tab and asks for a call from the card's button, up to the
     * request's prisoner and participants.
     */
    fun openRequest(): MainActivity {
        // The request flow is entered from the calendar's card rather than by navigating to it, so
        // the card's button is what gets tested.
        val activity = openSchedule()
        val button = activity.findViewById<View>(R.id.request_call_button)
        // The card lays itself out 500 ms after its data settles.
        waitFor("the card's request button") { AppTestSupport.settle(); button.isShown }
        button.performClick()
        waitFor("the request's first step") { navController(activity).currentDestination?.id == R.id.requestCallInfoFragment }
        // Next on the info step leads to the prisoner and participants step that the callers start
        // from.
        activity.findViewById<View>(R.id.next_button).performClick()
        waitFor("the prisoner and participants") { navController(activity).currentDestination?.id == R.id.requestPrisonerAndParticipants }
        return activity
    }

    /**
     * The cast fails if the latest dialog is not an AppCompat AlertDialog; callers use this right
     * after a click that opens one.
     */
    fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Scheduled ids plus pending ids for both values of the flag, so a call counts as stored in
     * any of the three groups.
     */
    fun storedCallIds(): List<String> = runBlocking {
        AppDatabase.getDatabase().callDao().let { it.getScheduledCallIds() + it.getPendingIds(true) + it.getPendingIds(false) }
    }
}

@RunWith(RobolectricTestRunner::class)
class ScheduleTest : AppTestBase() {
    /**
     * Set before each test and used as the owner of every seeded item.
     */
    private lateinit var user: User

    /**
     * Signs the user in on the server that AppTestBase provides.
     */
    @Before fun signIn() {
        user = AppTestSupport.signIn(server)
    }

    @Test
    fun theCalendarMarksTheDaysOfCallsAndADayListsItsCallsWhichCanBeCancelled() {
        // A scheduled call tomorrow at 10:00 and a cancelled one two days later, so each state's
        // day must be marked.
        val contact = ScheduleTestSupport.seedContact(server, user)
        val start = ScheduleTestSupport.tomorrowAt(10)
        val visit = ScheduleTestSupport.seedVisit(server, user, contact, start, Visit.State.SCHEDULED)
        ScheduleTestSupport.seedVisit(server, user, contact, start.plusDays(2), Visit.State.CANCELLED)

        val activity = ScheduleTestSupport.openSchedule()
        val calendar = activity.findViewById<PIOCalendar>(R.id.schedule_calendarView)
        // The cancelled call's day is checked before opening the scheduled one, so both kinds of
        // mark are checked.
        val cancelledDay = start.plusDays(2).let { SimpleDate.create(it.year, it.monthValue, it.dayOfMonth) }
        waitFor("the cancelled call's day") { calendar.isEventDay(cancelledDay) }

        val list = ScheduleTestSupport.openDay(activity, start.toLocalDate())
        val navController = navController(activity)
        // Exactly one row, since the cancelled visit lies on another day.
        waitFor("the call") { list.adapter?.itemCount == 1 }
        // The expected time is formatted by the app's own helper in the device's zone; rows are
        // matched by their start because a row's text holds more than the time.
        val time = PvcUtils.formatTime(activity, start.withZoneSameInstant(ZoneId.systemDefault()))
        waitFor("the call's time") { texts(activity).any { it.startsWith(time) } }

        // The row's own cancel button opens the reason dialog; the unavailable reason needs no
        // typed text.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cancel_call_button).performClick()
        val dialog = ScheduleTestSupport.latestDialog()
        dialog.findViewById<RadioButton>(R.id.radioButton_unavailable)!!.performClick()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The server's copy is this seeded instance, so its state changes once the app's cancel
        // arrives.
        waitFor("the cancel on the server") { visit.state == Visit.State.CANCELLED }
        // startsWith fixes only the beginning of the reason and lets the app add text after it.
        assertTrue(visit.cancelReason.startsWith("Unavailable at this time"))
        waitFor("the call to leave the database") { visit.uid !in ScheduleTestSupport.storedCallIds() }
        // After the cancel the app returns to the calendar.
        waitFor("the calendar") { navController.currentDestination?.id == R.id.scheduleCalendarFragment }
    }

    @Test
    fun theUsersRequestsAreListedAndAWithdrawnOneLeaves() {
        val contact = ScheduleTestSupport.seedContact(server, user)
        val request = ScheduleTestSupport.seedVisit(server, user, contact, null, Visit.State.PENDING)
        // A pending request has no start, only one availability window tomorrow from 9:00 to 9:30.
        request.availability = listOf(ScheduleTestSupport.tomorrowAt(9).let { it to it.plusMinutes(30) })

        val activity = ScheduleTestSupport.openSchedule()
        // The menu item id doubles as the destination id, as the wait two lines below shows.
        ScheduleTestSupport.tapMenuItem(activity, R.id.requestedCallsFragment)
        val navController = navController(activity)
        waitFor("the requests") { navController.currentDestination?.id == R.id.requestedCallsFragment }
        val list = activity.findViewById<RecyclerView>(R.id.calls_recyclerView)
        waitFor("the request") { list.adapter?.itemCount == 1 }
        waitFor("the prisoner's name") { "Sam Prisoner" in texts(activity) }

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.pending_call_request_cancel_button).performClick()
        // Withdrawing only asks for confirmation, so no reason is chosen, and the server receives
        // the app's no-reason string.
        ScheduleTestSupport.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitFor("the withdrawal on the server") { request.state == Visit.State.CANCELLED }
        assertEquals(activity.getString(R.string.no_cancel_reason_entered), request.cancelReason)
        // Once the list is empty, the stored-ids check runs a single time, without a wait.
        waitFor("the request to leave the list") { list.adapter?.itemCount == 0 }
        assertFalse(request.uid in ScheduleTestSupport.storedCallIds())
    }

    @Test
    fun anInboxCallIsDeclinedOnlyWithAReason() {
        val contact = ScheduleTestSupport.seedContact(server, user)
        // Not requested by the user and asking for availability: the kind of call this test
        // expects in the inbox.
        val call = ScheduleTestSupport.seedVisit(server, user, contact, null, Visit.State.PENDING, requestedByUser = false)
        call.provideAvailability = true

        val activity = ScheduleTestSupport.openSchedule()
        ScheduleTestSupport.tapMenuItem(activity, R.id.responseRequiredCallsFragment)
        val navController = navController(activity)
        waitFor("the inbox") { navController.currentDestination?.id == R.id.responseRequiredCallsFragment }
        val list = activity.findViewById<RecyclerView>(R.id.calls_recyclerView)
        waitFor("the call") { list.adapter?.itemCount == 1 }
        waitFor("the prisoner's name") { "Sam Prisoner" in texts(activity) }

        // "Other" with nothing typed is refused.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.decline_pending_call_button).performClick()
        var dialog = ScheduleTestSupport.latestDialog()
        dialog.findViewById<RadioButton>(R.id.radioButton_other)!!.performClick()
        // With Other chosen and the field empty, confirming is refused: a snackbar asks for the
        // reason and the server visit stays pending.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the reason asked for") { activity.getString(R.string.rejection_reason_snackbar) in texts(activity) }
        assertEquals(Visit.State.PENDING, call.state)

        // The dialog is opened again from the same row, which the refused attempt left in the
        // list.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.decline_pending_call_button).performClick()
        dialog = ScheduleTestSupport.latestDialog()
        dialog.findViewById<RadioButton>(R.id.radioButton_other)!!.performClick()
        // The typed text is expected on the server unchanged as the cancel reason.
        dialog.findViewById<EditText>(R.id.cancel_reason_editText)!!.setText("Away that week")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitFor("the decline on the server") { call.state == Visit.State.CANCELLED }
        assertEquals("Away that week", call.cancelReason)
        // Declining ends on the calendar; the database check comes after that.
        waitFor("the calendar") { navController.currentDestination?.id == R.id.scheduleCalendarFragment }
        waitFor("the call to leave the database") { call.uid !in ScheduleTestSupport.storedCallIds() }
    }

    @Test
    fun callsAreGroupedByDayInTheDevicesZone() {
        // The default zone is saved and restored in finally, so later tests run in their usual
        // zone even if this one fails.
        val zone = TimeZone.getDefault()
        // Auckland is 12 or 13 hours ahead of UTC, so any 23:00 UTC falls on the next local day.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Auckland"))
        try {
            val contact = ScheduleTestSupport.seedContact(server, user)
            // 23:00 UTC is the next morning in Auckland.
            val utcDay = LocalDate.now(ZoneOffset.UTC).plusDays(3)
            // For a UTC day D, this start is 11:00 or 12:00 in Auckland on D+1, depending on
            // daylight saving.
            val start = utcDay.atTime(23, 0).atZone(ZoneOffset.UTC)
            ScheduleTestSupport.seedVisit(server, user, contact, start, Visit.State.SCHEDULED)

            val activity = ScheduleTestSupport.openSchedule()
            val calendar = activity.findViewById<PIOCalendar>(R.id.schedule_calendarView)
            // The marked day must be the local one, D+1.
            val localDay = utcDay.plusDays(1)
            waitFor("the marked day") { calendar.isEventDay(SimpleDate.create(localDay.year, localDay.monthValue, localDay.dayOfMonth)) }
            // The UTC day stays unmarked, which shows the grouping uses the device zone rather
            // than the start's own offset.
            assertFalse(calendar.isEventDay(SimpleDate.create(utcDay.year, utcDay.monthValue, utcDay.dayOfMonth)))
            val list = ScheduleTestSupport.openDay(activity, localDay)
            waitFor("the call") { list.adapter?.itemCount == 1 }
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    /**
     * The tall screen qualifier lets all three rows be laid out, since
     * findViewHolderForAdapterPosition gives null for rows that are not laid out.
     */
    @Test
    @Config(qualifiers = "w400dp-h1200dp")
    fun aCallIsDueForPaymentFromItsDateUntilItIsPaid() {
        // Three calls tomorrow at 9:00, 11:00 and 13:00, each owing 5.0.
        val contact = ScheduleTestSupport.seedContact(server, user)
        val due = ScheduleTestSupport.seedVisit(server, user, contact, ScheduleTestSupport.tomorrowAt(9), Visit.State.SCHEDULED)
        val notDue = ScheduleTestSupport.seedVisit(server, user, contact, ScheduleTestSupport.tomorrowAt(11), Visit.State.SCHEDULED)
        val paid = ScheduleTestSupport.seedVisit(server, user, contact, ScheduleTestSupport.tomorrowAt(13), Visit.State.SCHEDULED)
        listOf(due, notDue, paid).forEach { it.amountDue = 5.0 }
        // One is due from an hour ago, one only from six hours ahead, and one has the full amount
        // authorised.
        due.requiredFrom = ZonedDateTime.now().minusHours(1)
        notDue.requiredFrom = ZonedDateTime.now().plusHours(6)
        paid.amountAuthorised = 5.0

        val activity = ScheduleTestSupport.openSchedule()
        val list = ScheduleTestSupport.openDay(activity, ScheduleTestSupport.tomorrowAt(9).toLocalDate())
        waitFor("the calls") { list.adapter?.itemCount == 3 }
        val payButtons = (0 until 3).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.pay_button).visibility }
        // The expected list assumes rows in start order; only the 9:00 call, already due and
        // unpaid, shows the pay button.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), payButtons)
        // The paid third row shows the done status in place of a button.
        val status = list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.payment_status_textView).text
        assertEquals(activity.getString(R.string.scheduled_call_payment_done), status.toString())
    }

    @Test
    fun cancelledCallsFromTodayOnAreMarkedAndListedWithTheirReason() {
        val contact = ScheduleTestSupport.seedContact(server, user)
        val tomorrow = ScheduleTestSupport.tomorrowAt(10)
        // Two days before tomorrow is yesterday: one cancelled call in the past and one tomorrow.
        ScheduleTestSupport.seedVisit(server, user, contact, tomorrow.minusDays(2), Visit.State.CANCELLED)
        ScheduleTestSupport.seedVisit(server, user, contact, tomorrow, Visit.State.CANCELLED)

        val activity = ScheduleTestSupport.openSchedule()
        val calendar = activity.findViewById<PIOCalendar>(R.id.schedule_calendarView)
        waitFor("the marked day") { calendar.isEventDay(SimpleDate.create(tomorrow.year, tomorrow.monthValue, tomorrow.dayOfMonth)) }
        val yesterday = tomorrow.minusDays(2)
        // The past cancelled call leaves its day unmarked.
        assertFalse(calendar.isEventDay(SimpleDate.create(yesterday.year, yesterday.monthValue, yesterday.dayOfMonth)))

        ScheduleTestSupport.openDay(activity, tomorrow.toLocalDate())
        // Cancelled calls have their own list on the day's screen, apart from the scheduled calls.
        val cancelled = activity.findViewById<RecyclerView>(R.id.cancelled_calls_list_recyclerView)
        waitFor("the cancelled call") { cancelled.adapter?.itemCount == 1 }
        // The row shows the seeded reason and the prisoner's display name.
        waitFor("its reason and prisoner") { texts(activity).containsAll(listOf("Prison closed", "Sam Prisoner")) }
    }
}

