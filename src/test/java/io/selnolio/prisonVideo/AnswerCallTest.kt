package io.selnolio.prisonVideo

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.util.SimpleDate
import io.selnolio.piocalendar.PIOCalendar
import io.selnolio.prisonVideo.AppTestSupport.waitFor
import io.selnolio.prisonVideo.AppTestSupport.navController
import io.selnolio.prisonVideo.AppTestSupport.texts
import io.selnolio.prisonVideo.activities.MainActivity
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import android.widget.TextView
import app.account.dao.AppDatabase
import java.time.ZoneId
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.User
import server.Visit

/** Answering the prison's requests from the inbox. */
@RunWith(RobolectricTestRunner::class)
class AnswerCallTest : AppTestBase() {
    /**
     * The signed-in user that the seeded contacts and visits belong to.
     */
    private lateinit var user: User

    @Before fun signIn() {
        user = AppTestSupport.signIn(server)
    }

    /** Opens the inbox and taps Accept on its only call. */
    private fun acceptTheInboxCall(): MainActivity {
        // Opens the schedule, then switches to the inbox through its menu item; the wait below
        // checks that navigation landed there.
        val activity = ScheduleTestSupport.openSchedule()
        ScheduleTestSupport.tapMenuItem(activity, R.id.responseRequiredCallsFragment)
        waitFor("the inbox") { navController(activity).currentDestination?.id == R.id.responseRequiredCallsFragment }
        val list = activity.findViewById<RecyclerView>(R.id.calls_recyclerView)
        // The refresh layout sits three parents above the list; if that nesting changes, this cast
        // throws.
        val refresh = list.parent.parent.parent as SwipeRefreshLayout
        // The inbox's refresh rewrites the call's rows: accept once it is done.
        waitFor("the inbox call") { list.adapter?.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null && !refresh.isRefreshing }
        // Accept is the confirm button inside the first row's view.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.confirm_pending_call_button).performClick()
        return activity
    }

    @Test
    fun aSlotThePrisonSetIsAcceptedAndTheCallIsScheduled() {
        val contact = ScheduleTestSupport.seedContact(server, user)
        val start = ScheduleTestSupport.tomorrowAt(14)
        // A call the prison requested with a fixed start, so accepting it leads to the screens
        // that confirm that single slot.
        val call = ScheduleTestSupport.seedVisit(server, user, contact, start, Visit.State.PENDING, requestedByUser = false)

        val activity = acceptTheInboxCall()
        val navController = navController(activity)
        waitFor("who asks") { navController.currentDestination?.id == R.id.confirmScheduledCallInfoFragment }
        // The expected line comes from the app's own string resource, filled with the name the
        // seeded contact is expected to show.
        val asks = activity.getString(R.string.contact_is_requesting_a_video_call, "Sam Prisoner")
        waitFor("the prisoner's name") { asks in texts(activity) }
        activity.findViewById<View>(R.id.next_button).performClick()

        waitFor("the slot") { navController.currentDestination?.id == R.id.confirmScheduledCallConfirmationFragment }
        // The slot runs from the seeded start to 30 minutes later, formatted the way the screen
        // formats it. endsWith allows other text before it in the same view.
        val slot = PvcUtils.formatTimeSlot(activity, io.selnolio.prisonVideo.`object`.TimeSlot(start, start.plusMinutes(30)))
        waitFor("the slot's time") { texts(activity).any { it.endsWith(slot) } }
        activity.findViewById<View>(R.id.send_confirmation_button).performClick()

        // The app's confirmation reaches the server asynchronously, so the test waits on the
        // visit's state there instead of asserting at once.
        waitFor("the acceptance on the server") { call.state == Visit.State.SCHEDULED }
        waitFor("the submission screen") { navController.currentDestination?.id == R.id.confirmScheduledSubmissionFragment }
        activity.findViewById<View>(R.id.finish_request_button).performClick()
        waitFor("the calendar") { navController.currentDestination?.id == R.id.scheduleCalendarFragment }
        val calendar = activity.findViewById<PIOCalendar>(R.id.schedule_calendarView)
        // The calendar is expected to mark the call's date, built from the start's year, month and
        // day.
        waitFor("the call's day") { calendar.isEventDay(SimpleDate.create(start.year, start.monthValue, start.dayOfMonth)) }
    }

    @Test
    fun aRequestIsAnsweredWithTheSlotsPickedAndLeavesTheInbox() {
        val contact = ScheduleTestSupport.seedContact(server, user)
        // With no start and provideAvailability set, the prison asks the user for times, so the
        // flow goes through the day and time pickers.
        val call = ScheduleTestSupport.seedVisit(server, user, contact, null, Visit.State.PENDING, requestedByUser = false)
        call.provideAvailability = true

        val activity = acceptTheInboxCall()
        val navController = navController(activity)
        waitFor("who asks") { navController.currentDestination?.id == R.id.confirmCallInfoFragment }
        val asks = activity.getString(R.string.contact_is_requesting_a_video_call, "Sam Prisoner")
        waitFor("the prisoner's name") { asks in texts(activity) }
        activity.findViewById<View>(R.id.confirm_call_info_next_button).performClick()

        // The days with free slots; the first is chosen for the user once the slots arrive.
        waitFor("the days") { navController.currentDestination?.id == R.id.confirmDateAndTimes }
        val times = activity.findViewById<RecyclerView>(R.id.time_recyclerView)
        val days = activity.findViewById<RecyclerView>(R.id.date_recyclerView)
        waitFor("the days with free slots") { days.findViewHolderForAdapterPosition(0) != null }
        days.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // At least two times must be listed, because the second one is tapped.
        waitFor("the first day's times") { (times.adapter?.itemCount ?: 0) > 1 && times.findViewHolderForAdapterPosition(1) != null }
        times.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // picked assumes the second time row matches the second of the server's free slots, so the
        // check below can look for it in the answer.
        val free = server.schedule.freeSlots(contact, call.uid)
        val picked = free[1]
        // The screen taps its first day 500 ms after the slots arrive: leave after that, as a person would.
        AppTestSupport.settle()
        activity.findViewById<View>(R.id.next_button).performClick()

        waitFor("the chosen day's slots") { navController.currentDestination?.id == R.id.confirmDateAndTimeList }
        val list = activity.findViewById<RecyclerView>(R.id.time_slot_recyclerView)
        waitFor("the slots") { list.adapter?.itemCount == times.adapter?.itemCount }
        AppTestSupport.settle()
        activity.findViewById<View>(R.id.next_button).performClick()

        waitFor("the review") { navController.currentDestination?.id == R.id.confirmCallConfirmationFragment }
        activity.findViewById<View>(R.id.send_request_button).performClick()

        waitFor("the answer on the server") { call.state == Visit.State.SCHEDULED }
        // isEqual compares instants, so the slot matches whatever zone the app sent it in.
        assertTrue(call.availability.any { it.first.isEqual(picked.first) && it.second.isEqual(picked.second) })
        waitFor("the submission screen") { navController.currentDestination?.id == R.id.confirmNonScheduledSubmissionFragment }
        // The database query runs inside the wait, so the check repeats until the refreshed inbox
        // no longer lists the call among the pending ids for false.
        waitFor("the call to leave the inbox") { call.uid !in runBlocking { AppDatabase.getDatabase().callDao().getPendingIds(false) } }
    }

    @Test
    fun nextTappedAsSoonAsTheDaysShowLeadsOnToTheSlots() {
        val contact = ScheduleTestSupport.seedContact(server, user)
        val call = ScheduleTestSupport.seedVisit(server, user, contact, null, Visit.State.PENDING, requestedByUser = false)
        call.provideAvailability = true

        val activity = acceptTheInboxCall()
        val navController = navController(activity)
        waitFor("who asks") { navController.currentDestination?.id == R.id.confirmCallInfoFragment }
        activity.findViewById<View>(R.id.confirm_call_info_next_button).performClick()
        waitFor("the days") { navController.currentDestination?.id == R.id.confirmDateAndTimes }
        val days = activity.findViewById<RecyclerView>(R.id.date_recyclerView)
        waitFor("the days with free slots") { days.findViewHolderForAdapterPosition(0) != null }
        // Before the screen taps its first day 500 ms on.
        activity.findViewById<View>(R.id.next_button).performClick()

        // Settling lets the screen's delayed first-day tap run after Next was pressed; the test
        // still expects the slot list to be reached and shown.
        AppTestSupport.settle()
        waitFor("the chosen days' slots") { navController.currentDestination?.id == R.id.confirmDateAndTimeList }
        assertTrue(activity.findViewById<View>(R.id.time_slot_recyclerView).isShown)
    }

    @Test
    fun theDaysSlotsAreOfferedInTheDevicesZone() {
        val zone = TimeZone.getDefault()
        // The default zone is process-wide, so the old one is saved here and restored in finally,
        // even when an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            val contact = ScheduleTestSupport.seedContact(server, user)
            val call = ScheduleTestSupport.seedVisit(server, user, contact, null, Visit.State.PENDING, requestedByUser = false)
            call.provideAvailability = true

            val activity = acceptTheInboxCall()
            val navController = navController(activity)
            waitFor("who asks") { navController.currentDestination?.id == R.id.confirmCallInfoFragment }
            activity.findViewById<View>(R.id.confirm_call_info_next_button).performClick()
            waitFor("the days") { navController.currentDestination?.id == R.id.confirmDateAndTimes }
            val days = activity.findViewById<RecyclerView>(R.id.date_recyclerView)
            // The second day's row is tapped, so its index must match the second of the distinct
            // local dates computed below.
            waitFor("the second day") { days.findViewHolderForAdapterPosition(1) != null }
            days.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

            // The prison's 09:00-17:00 (London) in New York's time, on the day chosen there.
            val day = server.schedule.freeSlots(contact, call.uid).map { it.first.withZoneSameInstant(ZoneId.systemDefault()) }
                .map { it.toLocalDate() }.distinct()[1]
            // The expected rows are every free slot moved into the device's zone and kept if it
            // starts on the chosen local date.
            val expected = server.schedule.freeSlots(contact, call.uid)
                .map { io.selnolio.prisonVideo.`object`.TimeSlot(it.first.withZoneSameInstant(ZoneId.systemDefault()), it.second.withZoneSameInstant(ZoneId.systemDefault())) }
                .filter { it.startDate.toLocalDate() == day }
            val times = activity.findViewById<RecyclerView>(R.id.time_recyclerView)
            waitFor("the day's times") { times.adapter?.itemCount == expected.size && times.findViewHolderForAdapterPosition(0) != null }
            val first = times.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.content_textView).text.toString()
            // The first row must show the first expected slot, formatted by formatTimeSlot in New
            // York time.
            assertEquals(PvcUtils.formatTimeSlot(activity, expected.first()), first)
            // Settling runs the screen's delayed steps while New York is still the default zone,
            // before finally restores the old one.
            AppTestSupport.settle()
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
