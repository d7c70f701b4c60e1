package io.selnolio.prisonVideo

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.util.SimpleDate
import io.selnolio.piocalendar.PIOCalendar
import io.selnolio.prisonVideo.AppTestSupport.waitFor
import io.selnolio.prisonVideo.activities.MainActivity
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.StandInServer
import server.User
import server.Visit

/** Answering the prison's requests from the inbox. */
@RunWith(RobolectricTestRunner::class)
class AnswerCallTest {
    private lateinit var server: StandInServer
    private lateinit var user: User

    @Before fun startServer() {
        server = AppTestSupport.startServer()
        user = AppTestSupport.signIn(server)
    }

    @After fun stopServer() = server.shutdown()

    /** Opens the inbox and taps Accept on its only call. */
    private fun acceptTheInboxCall(): MainActivity {
        val activity = ScheduleTestSupport.openSchedule()
        ScheduleTestSupport.tapMenuItem(activity, R.id.responseRequiredCallsFragment)
        waitFor("the inbox") { ScheduleTestSupport.navController(activity).currentDestination?.id == R.id.responseRequiredCallsFragment }
        val list = activity.findViewById<RecyclerView>(R.id.calls_recyclerView)
        val refresh = list.parent.parent.parent as SwipeRefreshLayout
        // The inbox's refresh rewrites the call's rows: accept once it is done.
        waitFor("the inbox call") { list.adapter?.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null && !refresh.isRefreshing }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.confirm_pending_call_button).performClick()
        return activity
    }

    @Test
    fun aSlotThePrisonSetIsAcceptedAndTheCallIsScheduled() {
        val contact = ScheduleTestSupport.seedContact(server, user)
        val start = ScheduleTestSupport.tomorrowAt(14)
        val call = ScheduleTestSupport.seedVisit(server, user, contact, start, Visit.State.PENDING, requestedByUser = false)

        val activity = acceptTheInboxCall()
        val navController = ScheduleTestSupport.navController(activity)
        waitFor("who asks") { navController.currentDestination?.id == R.id.confirmScheduledCallInfoFragment }
        val asks = activity.getString(R.string.contact_is_requesting_a_video_call, "Sam Prisoner")
        waitFor("the prisoner's name") { asks in ScheduleTestSupport.texts(activity) }
        activity.findViewById<View>(R.id.next_button).performClick()

        waitFor("the slot") { navController.currentDestination?.id == R.id.confirmScheduledCallConfirmationFragment }
        val slot = PvcUtils.formatTimeSlot(activity, io.selnolio.prisonVideo.`object`.TimeSlot(start, start.plusMinutes(30)))
        waitFor("the slot's time") { ScheduleTestSupport.texts(activity).any { it.endsWith(slot) } }
        activity.findViewById<View>(R.id.send_confirmation_button).performClick()

        waitFor("the acceptance on the server") { call.state == Visit.State.SCHEDULED }
        waitFor("the submission screen") { navController.currentDestination?.id == R.id.confirmScheduledSubmissionFragment }
        activity.findViewById<View>(R.id.finish_request_button).performClick()
        waitFor("the calendar") { navController.currentDestination?.id == R.id.scheduleCalendarFragment }
        val calendar = activity.findViewById<PIOCalendar>(R.id.schedule_calendarView)
        waitFor("the call's day") { calendar.isEventDay(SimpleDate.create(start.year, start.monthValue, start.dayOfMonth)) }
    }
}

