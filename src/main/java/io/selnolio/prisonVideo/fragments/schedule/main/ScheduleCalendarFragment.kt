/*
 * Shows a calendar that marks days with scheduled calls or with cancelled calls from today
 * onwards, and a card that says what the user can do next. onCreateView starts refreshes on the
 * shared view models and registers observers. Their updates land in fields such as scheduledDays,
 * cancelledDays, pendingCallCount, pendingRequestCount and hasContactablePrisoners. The observers
 * for the next call, pending calls, prisoners and responses needed each call loadUpcomingSection,
 * which picks an UpcomingState and restarts a 500 ms timer whose finish calls loadLayout, so a
 * burst of updates draws the card once. Calendar taps, buttons and menu items set the selected day
 * or navigate through ScheduleDirections, and call requests first pass an account check.
 */
package io.selnolio.prisonVideo.fragments.schedule.main

import app.account.dao.UserAccountWithScheduledCalls
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.util.SimpleDate
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.transition.MaterialFadeThrough
import com.google.android.material.transition.MaterialSharedAxis
import app.binding.FragmentScheduledCallsBinding
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.dependencyClasses.MergedLiveData
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.fragments.login.LoginState
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.`object`.AccountDocumentStatus
import io.selnolio.prisonVideo.`object`.CancelledCallDetails
import io.selnolio.prisonVideo.`object`.TimeSlot
import io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService
import io.selnolio.prisonVideo.viewModels.CallViewModel
import io.selnolio.prisonVideo.viewModels.MainViewModel
import io.selnolio.prisonVideo.viewModels.NewPrisonerViewModel
import io.selnolio.prisonVideo.viewModels.PeopleViewModel
import java.time.LocalDate
import java.time.Year
import kotlinx.coroutines.runBlocking
import app.model.ScheduledCall
import navigation.ScheduleCalendarFragmentArgs
import navigation.ScheduleDirections
import io.selnolio.prisonVideo.`object`.Prisoner

/**
 * Class to show the user a calendar view of their scheduled calls
 * and a card with the next upcoming scheduled call or pending requests
 */
class ScheduleCalendarFragment : Fragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView; it is null outside that
     * window.
     */
    private var _binding: FragmentScheduledCallsBinding? = null

    /**
     * activityViewModels scopes these four view models to the host activity, so other fragments in
     * the same activity share these instances and their LiveData.
     */
    private val callViewModel: CallViewModel by activityViewModels()
    private val mainViewModel: MainViewModel by activityViewModels()
    private val peopleViewModel: PeopleViewModel by activityViewModels()
    private val newPrisonerViewModel: NewPrisonerViewModel by activityViewModels()

    /**
     * Non-null access to _binding that throws IllegalStateException whenever _binding is null, for
     * example if the loading timer fires after onDestroyView.
     */
    private val binding get() = checkNotNull(this._binding)

    /**
     * Each read queries again, and runBlocking blocks the calling thread until the suspend call
     * returns; loadUpcomingSection reads it once into a local per pass.
     */
    private val prisonerCount get() = runBlocking { newPrisonerViewModel.getAllPrisonersCount() }

    private val navArgs: ScheduleCalendarFragmentArgs by navArgs()

    /**
     * Each list is replaced whole by its observer, and both are merged before reaching the
     * calendar, so the marked days are right whichever observer fires last.
     */
    private var scheduledDays = mutableListOf<SimpleDate>()
    private var cancelledDays = mutableListOf<SimpleDate>()
    /**
     * -1 means the matching observer has not delivered yet. With pendingRequestCount at -1 the ">
     * 0" check in loadUpcomingSection fails, so no PENDING card appears before real data arrives.
     * With pendingCallCount at -1, openRequestScreen takes the overlay route, because only exactly
     * 0 picks the full screen.
     */
    private var pendingCallCount = -1
    private var pendingRequestCount = -1

    /**
     * Starts true, so the NO_CONTACTABLE_PRISONERS card cannot appear before onPrisonersChanged
     * has checked the prisoner list.
     */
    private var hasContactablePrisoners = true
    private var sectionType = UpcomingState.NONE

    /**
     * Read by loadingTimer.onFinish, which runs loadLayout only while this is false.
     */
    var isUpcomingLoading = false
        private set

    /**
     * Card modes, chosen by loadUpcomingSection in the priority order PENDING, SCHEDULED,
     * NO_PRISONERS, NO_CONTACTABLE_PRISONERS, NONE, and drawn by loadLayout; NONE is also the
     * starting value and is handled by loadLayout's else branch.
     */
    enum class UpcomingState {
        SCHEDULED,
        PENDING,
        NONE,
        NO_PRISONERS,
        NO_CONTACTABLE_PRISONERS,
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enters with a fade-through; leaving moves forward on the Z axis and coming back reverses
        // that motion.
        enterTransition = MaterialFadeThrough()
        exitTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)
        reenterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {

        // Menu.add takes group, item id, order and title; order 7 here and 6 below place the inbox
        // item before the request item.
        menu.add(
            Menu.NONE, R.id.requestedCallsFragment,
            7,
            this.getString(R.string.menu_title_request)
        ).apply {
            icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_baseline_edit_calendar, null)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            setOnMenuItemClickListener { onRequestedCallsMenuClick(it) }
        }
        menu.add(
            Menu.NONE, R.id.responseRequiredCallsFragment,
            6,
            this.getString(R.string.menu_title_inbox)
        ).apply {
            icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_baseline_inbox, null)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            setOnMenuItemClickListener { onInboxMenuClick(it) }
            // Besides swapping the icon, this observer is the only place pendingRequestCount is
            // set. It also calls loadUpcomingSection, so the card is reloaded with the new count.
            callViewModel.getPendingCallsRequiringResponse().observe(viewLifecycleOwner) {
                updatePendingRequestIcon(this, it)
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToParent is false because the fragment manager attaches the returned root itself.
        this._binding = FragmentScheduledCallsBinding.inflate(inflater, container, false)
        // Without this the fragment gets no onCreateOptionsMenu call, so neither menu item nor the
        // response-required observer inside it would be set up.
        setHasOptionsMenu(true)
        AppLogger.logVerbose("LT: ScheduleCalendarFrag","onCreateView: ")
        // Forced reloads of scheduled calls, response-required calls, cancellations and prisoners
        // run on every view creation, not only the first.
        callViewModel.forceRequestScheduledCalls(true)
        callViewModel.forceRequestPendingResponseCalls(true)
        callViewModel.requestCancelledCalls()
        peopleViewModel.forceRefreshAllPrisoners()
        // The year range is set before init(requireContext()) runs on the calendar.
        binding.scheduleCalendar.apply {
            setFirstYear(Year.now().value)
            setNumYears(2) //this.numYears will set the  Range
            init(requireContext())
        }

        // observe scheduled calls
        callViewModel.getUserAccountWithScheduledCalls().observe(viewLifecycleOwner) {
            onScheduledCallsChanged(it)
        }
        // observe cancelled calls
        callViewModel.cancelledCalls.observe(viewLifecycleOwner) {
            onCancelledCallsChanged(it)
        }
        // observe and respond to selected date
        callViewModel.selectedDay.observe(viewLifecycleOwner) { date ->
            // show the button for the selected day only while a day is selected
            onDateChanged(date)
        }
        // observe and respond to the next scheduled call
        callViewModel.nextScheduledCall.observe(viewLifecycleOwner) {
            onNextCallChanged(it)
        }
        callViewModel.getScheduledCallsWithPrisoners().observe(viewLifecycleOwner) {
            onPendingCallsChanged(it)
        }
        peopleViewModel.getDistinctPrisonerList().observe(viewLifecycleOwner) {
            onPrisonersChanged(it)
        }

        // Combines the two request statuses: the swipe spinner shows while either is WAITING, each
        // failure shows its own long snackbar, and each success calls setSelectedLdSelection with
        // its own label. Example: pending WAITING plus scheduled SUCCESSFUL keeps the spinner on
        // and still makes the scheduled-calls success call. All the work is in this combining
        // lambda; the observe call at the end only ties it to the view lifecycle with an empty
        // observer.
        MergedLiveData(
            callViewModel.pendingResponseRequiredStatus,
            callViewModel.scheduledCallsStatus,
        ) { pendingResRequiredStatus, scheduledCallsStatus ->

            binding.swipeRefreshLayout.isRefreshing =
                pendingResRequiredStatus.state == RequestState.WAITING
                        || scheduledCallsStatus.state == RequestState.WAITING

            when (pendingResRequiredStatus.state) {
                RequestState.ERROR, RequestState.FAILURE -> {
                    MessageHelper.showLongSnackbar(
                        binding.swipeRefreshLayout,
                        pendingResRequiredStatus.message
                    )
                }
                RequestState.SUCCESSFUL -> {
                    //update value
                    callViewModel.setSelectedLdSelection("getRefreshPendingCallsResponseRequiredStatus")
                }
                else -> {}
            }

            when (scheduledCallsStatus.state) {
                RequestState.ERROR, RequestState.FAILURE -> {
                    MessageHelper.showLongSnackbar(
                        binding.swipeRefreshLayout,
                        scheduledCallsStatus.message
                    )
                }
                RequestState.SUCCESSFUL -> {
                    //update value
                    callViewModel.setSelectedLdSelection("getRefreshScheduledCallsStatus")
                }
                else -> {}
            }
        }.observe(viewLifecycleOwner) {
        }

        // Taps go through onDaySelected, which only selects days marked as events.
        binding.scheduleCalendar.setDaySelectedListener { day ->
            //if the day is selected on the calendar
            onDaySelected(day)
        }
        // Pull-to-refresh. The spinner itself is driven by the merged status block above, not by
        // this listener.
        binding.swipeRefreshLayout.setOnRefreshListener { onRefresh() }

        // Set up the request call button. The user's account is validated before a call can be requested.
        binding.nextScheduleCard.requestCallButton.setOnClickListener { onRequestCallClick(it) }

        // Opens the calendar on today; onViewCreated scrolls to today again.
        binding.scheduleCalendar.scrollToDate(LocalDate.now())

        // Setup the schedule section to be interactive
        binding.navbar.navbarTitle.text =
            this.getString(R.string.schedule_screen_label)

        binding.navbar.icon2.apply {
            isVisible = false
        }

        // Make the entire card interactive.
        binding.navbar.notification.apply {
            // Tapping the navbar notification opens the response-required overlay;
            // onPendingRequestsBadge adds a count next to it.
            isVisible = true
            setOnClickListener { onScheduleCardClick(it) }
        }

        // Use an icon for the card's action button instead of a clickable link.
        binding.navbar.icon1.apply {
            // This icon goes through the same account check as the card's request button.
            isVisible = true
            setImageResource(R.drawable.ic_baseline_edit_calendar)
            setOnClickListener { onScheduleButtonClick(it) }
        }
        // Results of these refreshes reach the fragment only through the observers registered
        // above.
        callViewModel.refreshAll(
            CallViewModel.RefreshScope.SCHEDULED,
            CallViewModel.RefreshScope.REQUIRING_RESPONSE
        )
        newPrisonerViewModel.refreshPendingAndActualLists()
        return binding.root
    }

    /**
     * Check the [UpcomingState] and setup the xml for the call card
     *
     */
    private fun loadUpcomingSection() {
        AppLogger.logVerbose("LT: ScheduleCalendarFrag","loadUpcomingSection: ")
        // Each call resets the card to a loading state and picks sectionType, but draws nothing.
        // Cancelling first drops any draw still pending from an earlier call, and the restart at
        // the end draws after 500 ms. Example: updates at 0, 100 and 300 ms give one loadLayout at
        // about 800 ms, using the state picked in the last call.
        val prisonerCnt = prisonerCount
        this.isUpcomingLoading = true
        // this will check which section needs to show
        this.loadingTimer.cancel()
        // Hides every part of the card and shows the spinner; loadLayout turns back on only what
        // the chosen state needs.
        binding.nextScheduleCard.noCallsDateTextView.isInvisible = true
        binding.nextScheduleCard.timeTextView.isInvisible = true
        binding.nextScheduleCard.contactTextView.isInvisible = true
        binding.nextScheduleCard.requestCallButton.isInvisible = true
        binding.nextScheduleCard.warningTextView.isInvisible = true
        binding.nextScheduleCard.loadingWheel.isVisible = true

        // The first true branch wins, so a pending request outranks a next call even when both
        // exist, and the prisoner checks matter only when neither exists. Example:
        // pendingRequestCount 2 with a next call gives PENDING; a count of 0, no next call and a
        // prisoner count of 0 give NO_PRISONERS.
        when {
            pendingRequestCount > 0 -> {
                AppLogger.logVerbose("LT: ScheduleCalendarFrag","Notification block: pending request exists ")
                sectionType = UpcomingState.PENDING
            }

            callViewModel.nextScheduledCall.value != null -> {
                AppLogger.logVerbose("LT: ScheduleCalendarFrag","Notification block: scheduled call exists ")
                sectionType = UpcomingState.SCHEDULED
            }

            prisonerCnt == 0 -> {
                AppLogger.logVerbose("LT: ScheduleCalendarFrag","Notification block: no prisoners ")
                sectionType = UpcomingState.NO_PRISONERS
            }

            !hasContactablePrisoners -> {
                AppLogger.logVerbose("LT: ScheduleCalendarFrag","Notification block: no prisoners allow external requests")
                sectionType = UpcomingState.NO_CONTACTABLE_PRISONERS
            }

            else -> {
                AppLogger.logVerbose("LT: ScheduleCalendarFrag","Notification block: prisoners but no scheduled calls or pending requests ")
                sectionType = UpcomingState.NONE
            }
        }
        this.isUpcomingLoading = false
        AppLogger.logVerbose("LT: ScheduleCalendarFrag","loadUpcomingSection: setType:    [ ${sectionType.name} ]")
        this.loadingTimer.start()
    }

    /**
     * A single 500 ms interval: onTick does nothing, and cancel followed by start in
     * loadUpcomingSection always restarts the full 500 ms.
     */
    private var loadingTimer: CountDownTimer = object : CountDownTimer(500, 500) {
        override fun onTick(millisUntilFinished: Long) {}

        override fun onFinish() {
            AppLogger.logVerbose("LT: ScheduleCalendarFrag","onFinish: timerCancelled: [ ${isUpcomingLoading} ]")
            if (this@ScheduleCalendarFragment.isUpcomingLoading.not()) {
                AppLogger.logVerbose("LT: ScheduleCalendarFrag","onFinish: timer completed without cancel")
                this@ScheduleCalendarFragment.loadLayout()
            }

        }

    }


    /**
     * Reached only after validateUserAndRequestCall passes. Exactly 0 pending calls opens the full
     * request screen; any other value, including -1 before onPendingCallsChanged has run, opens
     * the overlay variant.
     */
    private fun openRequestScreen() {
        when {
            pendingCallCount == 0 -> {
                val action =
                    ScheduleDirections.actionGlobalNavBasedRequestCallFragment()
                findNavController().navigate(action)
            }

            else -> {
                val action =
                    ScheduleDirections.actionGlobalNavBasedRequestCallFragmentOverlay()
                findNavController().navigate(action)
            }

        }
    }

    /**
     * Returning true marks the click as handled; neither menu handler uses the item argument.
     */
    private fun onRequestedCallsMenuClick(item: MenuItem): Boolean {
        val action =
            ScheduleDirections.actionGlobalNavBasedRequestCallFragmentOverlay()
        findNavController().navigate(action)
        return true
    }

    private fun onInboxMenuClick(item: MenuItem): Boolean {
        val action =
            ScheduleDirections.actionGlobalNavBasedResponseRequiredFragmentOverlay()
        findNavController().navigate(action)
        return true
    }

    /**
     * Sets pendingRequestCount to the list size, or 0 when the list is empty, and swaps the icon.
     * Example: 3 items give a count of 3, the error icon, and a PENDING card from the
     * loadUpcomingSection call at the end.
     */
    private fun updatePendingRequestIcon(item: MenuItem, pendingCallData: List<*>) {

        AppLogger.logVerbose("LT: ScheduleCalendarFrag","onCreateOptionsMenu: observed")

        when {
            pendingCallData.isNotEmpty() -> {

                pendingRequestCount = pendingCallData.size
                item.setIcon(R.drawable.ic_baseline_error)
                AppLogger.logVerbose("LT: ScheduleCalendarFrag","onCreateOptionsMenu: pending request")
            }

            else -> {
                pendingRequestCount = 0
                item.setIcon(R.drawable.ic_baseline_inbox)
                AppLogger.logVerbose("LT: ScheduleCalendarFrag", "onCreateOptionsMenu: no requests")
            }
        }
        loadUpcomingSection()

    }

    /**
     * A null account or null call list leaves scheduledDays empty. Only the date part of startTime
     * is kept, so two calls on one day add that day twice.
     */
    private fun onScheduledCallsChanged(it: UserAccountWithScheduledCalls?) {
        AppLogger.logVerbose("LT: ScheduleCalendarFrag", "getUserAccountWithScheduledCall observed:")
        val calls = it?.scheduledCalls
        // indicate days with an event
        scheduledDays = mutableListOf()
        calls?.forEach { call ->
            val date = call.startTime
            scheduledDays.add(SimpleDate.create(date.year, date.monthValue, date.dayOfMonth))
        }

        // Combine the event dates.
        val eventDays = mutableListOf<SimpleDate>()
        eventDays.addAll(scheduledDays)
        eventDays.addAll(cancelledDays)


        // update the calendar view with dates that have an event
        binding.scheduleCalendar.setEventDays(ArrayList(eventDays))
    }

    private fun onDaySelected(selectedDate: SimpleDate) {

        // Only days marked as events become selected; any other tap sets null, which hides
        // viewCallsButton through onDateChanged.
        if (binding.scheduleCalendar.isEventDay(selectedDate)) {
            val localDate =
                LocalDate.of(selectedDate.year, selectedDate.month, selectedDate.day)
            callViewModel.setSelectedDay(localDate)
        } else {
            // no event, clear the selected day
            callViewModel.setSelectedDay(null)
        }
    }

    /**
     * Unlike onCreateView, pull-to-refresh does not request cancelled calls again or force a
     * refresh of peopleViewModel's prisoners.
     */
    private fun onRefresh() {
        callViewModel.forceRequestScheduledCalls(true)
        newPrisonerViewModel.refreshPendingAndActualLists()
        callViewModel.forceRequestPendingResponseCalls(true)
    }

    private fun onRequestCallClick(view: View?) {

        AppLogger.logVerbose("LT: ScheduleCalendarFrag","requestCallButton: VALIDATE USER")
        validateUserAndRequestCall()


    }

    private fun onScheduleCardClick(view: View?) {

        val action =
            ScheduleDirections.actionGlobalNavBasedResponseRequiredFragmentOverlay()
        findNavController().navigate(action)
    }

    private fun onScheduleButtonClick(view: View?) {
        validateUserAndRequestCall()
    }

    private fun onCancelledCallsChanged(
        cancelledCalls: List<CancelledCallDetails>,
    ) {
        AppLogger.logVerbose("LT: ScheduleCalendarFrag","onCreateView: getCancelledCallsLiveData observed:")
        // Rebuilt from scratch on each delivery, so days from an earlier list do not remain.
        cancelledDays = mutableListOf()

        // only cancelled calls from today onwards are marked
        cancelledCalls.forEach {
            val date = it.startDate
            // Keeps today and later, since a call today is not before today. Example: on day 10,
            // calls on day 9 drop out and calls on days 10 and 11 stay.
            if (date.toLocalDate().isBefore(LocalDate.now()).not()) {
                cancelledDays.add(
                    SimpleDate.create(
                        date.year,
                        date.monthValue,
                        date.dayOfMonth
                    )
                )
            }
        }

        // Combine the event dates.
        val eventDays = mutableListOf<SimpleDate>()
        eventDays.addAll(scheduledDays)
        eventDays.addAll(cancelledDays)

        // update the calendar view with dates that have an event
        binding.scheduleCalendar.setEventDays(ArrayList(eventDays))
    }

    private fun onDateChanged(date: LocalDate?) {

        when (date) {
            // This is the day button under the calendar, not nextScheduleCard.requestCallButton.
            // isInvisible keeps its space while no day is selected.
            null -> binding.viewCallsButton.isInvisible = true
            else -> {
                // Each non-null date sets a new listener that replaces the previous one; every one
                // opens the same scheduled-calls overlay.
                binding.viewCallsButton.isVisible = true
                binding.viewCallsButton.setOnClickListener { openPendingCalls(it) }
            }
        }
    }

    private fun openPendingCalls(view: View?) {

        val action =
            ScheduleDirections.actionGlobalNavBasedScheduledCallsFragmentOverlay()
        findNavController().navigate(action)
    }

    private fun onNextCallChanged(call: ScheduledCall?) {
        // The call is only logged; loadUpcomingSection reads nextScheduledCall.value directly.
        AppLogger.logVerbose("LT: ScheduleCalendarFrag","nextScheduledCall observed: [ ${call} ]")
        loadUpcomingSection()
    }

    private fun onPendingCallsChanged(
        pendingCalls: List<*>
    ) {
        AppLogger.logVerbose("LT: ScheduleCalendarFrag","pendingCallsRequested observed: size: [ ${pendingCalls.size} ]")
        // Read only by openRequestScreen to choose the full screen or the overlay; it has no
        // effect on sectionType.
        pendingCallCount = pendingCalls.size
        AppLogger.logVerbose("LT: ScheduleCalendarFrag", "pending calls: $pendingCallCount")
        loadUpcomingSection()
    }

    private fun onPrisonersChanged(actualPrisonerList: List<Prisoner>) {

        AppLogger.logVerbose("LT: ScheduleCalendarFrag","onCreateView: actualPrisonerList observed:${AppLogger.describeList(actualPrisonerList)}")
        // Feeds the NO_CONTACTABLE_PRISONERS case, which loadUpcomingSection checks after the
        // pending, scheduled and no-prisoner cases.
        hasContactablePrisoners =
            newPrisonerViewModel.isExternalRequestAllowed(actualPrisonerList)
        loadUpcomingSection()
    }

    private fun onPendingRequestsBadge(
        pendingRequests: List<*>
    ) {
        // Only a non-empty list changes the badge; an empty list leaves the badge views as they
        // were.
        if (pendingRequests.isNotEmpty()) {
            AppLogger.logVerbose("LT: ScheduleCalendarFrag", ": ${pendingRequests.size}")
            binding.navbar.notification.isVisible = true
            binding.navbar.notificationNumber.isVisible = true
            binding.navbar.notificationNumber.text =
                pendingRequests.size.toString()
        }
    }

    private fun validateUserAndRequestCall() {
        AppLogger.logVerbose("LT: ScheduleCalendarFrag","validatedUser: ")
        // Reads the currently held value without observing, so a value not yet loaded gives a null
        // status.
        val status =
            peopleViewModel.getUserAccountAndStatus().value?.status

        AppLogger.logVerbose("LT: ScheduleCalendarFrag","validatedUser: signupDetailsProvided: ${status?.signupDetailsProvided}")

        when {
            // A null status makes the first comparison false, so the else branch runs; past that
            // test, the smart cast lets the other checks use status directly. All six must hold:
            // banReason equal to "", signup details provided, and neither the photograph nor the
            // identity document NONE_PROVIDED or REJECTED.
            status?.banReason == "" && status.signupDetailsProvided
                    && status.photographStatus != AccountDocumentStatus.NONE_PROVIDED
                    && status.photographStatus != AccountDocumentStatus.REJECTED
                    && status.identityDocumentStatus != AccountDocumentStatus.NONE_PROVIDED
                    && status.identityDocumentStatus != AccountDocumentStatus.REJECTED -> {
                openRequestScreen()
            }

            else -> {

                AppLogger.logWarning("LT: ScheduleCalendarFrag",
                    "onCreateView: user not ready to request call: check for reason:\n" +
                            "\tbanReason:              [ ${status?.banReason} ]\n" +
                            "\tsignupDetailsProvided:  [ ${status?.signupDetailsProvided} ]\n" +
                            "\tphotographStatus:       [ ${status?.photographStatus} ]\n" +
                            "\tidentityDocumentStatus: [ ${status?.identityDocumentStatus} ]"
                )
                // A failed check only logs the fields and shows a short toast; it does not
                // navigate.
                val message = getString(R.string.account_not_ready_for_call)
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * load the xml for the appropriate section
     */
    fun loadLayout() {
        // Runs from loadingTimer.onFinish once the 500 ms wait has passed without another
        // loadUpcomingSection call.
        AppLogger.logVerbose("LT: ScheduleCalendarFrag","loadLayout: setType: [ ${sectionType} ]")
        // Any exception stops the rest of the drawing and is only logged. This covers binding
        // access after onDestroyView, where checkNotNull throws, and the !! reads below if
        // nextScheduledCall has become null.
        try {
            binding.nextScheduleCard.loadingWheel.isVisible = false
            // Reset on every draw because the PENDING branch swaps this listener for
            // openAvailabilityScreen; without the reset, a later state would keep opening the
            // response overlay.
            binding.nextScheduleCard.requestCallButton.setOnClickListener { onRequestCallClick(it) }
            when (sectionType) {
                UpcomingState.SCHEDULED -> {
                    // Date and time both come from the current nextScheduledCall, and the contact
                    // shown is the first prisoner in its list.
                    binding.nextScheduleCard.noCallsDateTextView.text =
                        AppLogger.fullDateFormatter.format(callViewModel.nextScheduledCall.value?.startTime)
                    binding.nextScheduleCard.noCallsDateTextView.isInvisible = false
                    binding.nextScheduleCard.timeTextView.text =
                        AppLogger.formatTimeSlot(
                            requireContext(),
                            TimeSlot(
                                callViewModel.nextScheduledCall.value?.startTime!!,
                                callViewModel.nextScheduledCall.value?.endTime!!,
                            )
                        )
                    binding.nextScheduleCard.timeTextView.isInvisible = false
                    binding.nextScheduleCard.contactTextView.text =
                        callViewModel.nextScheduledCall.value?.prisoners?.get(0)?.name
                    binding.nextScheduleCard.contactTextView.isInvisible = false
                    binding.nextScheduleCard.warningTextView.isInvisible = true
                }

                UpcomingState.PENDING -> {
                    // The count picks the plural form and is passed again as the format argument.
                    // Example: 3 requests give the form for 3, with 3 filled in.
                    binding.nextScheduleCard.noCallsDateTextView.text = AppLogger.resources.getQuantityString(
                        R.plurals.response_required_calls_notification_block,
                        pendingRequestCount, pendingRequestCount
                    )
                    binding.nextScheduleCard.noCallsDateTextView.isInvisible = false
                    // The button is relabelled here and its listener below opens the
                    // response-required overlay instead of the request flow.
                    binding.nextScheduleCard.requestCallButton.text =
                        this.getString(R.string.confirm_availability_button_text)
                    binding.nextScheduleCard.requestCallButton.isVisible = true
                    binding.nextScheduleCard.warningTextView.isInvisible = true
                    binding.nextScheduleCard.requestCallButton.setOnClickListener {
                        openAvailabilityScreen(it)
                    }
                }

                UpcomingState.NO_PRISONERS -> {
                    binding.nextScheduleCard.noCallsDateTextView.text =
                        this@ScheduleCalendarFragment.getString(R.string.no_prisoners)
                    binding.nextScheduleCard.noCallsDateTextView.isInvisible = false
                    // Only the label changes; the listener stays the request-call one set at the
                    // top of this method, so the account check still runs.
                    binding.nextScheduleCard.requestCallButton.text =
                        this.getString(R.string.add_prisoner_button)
                    binding.nextScheduleCard.requestCallButton.isVisible = true
                    binding.nextScheduleCard.warningTextView.isInvisible = true
                }

                UpcomingState.NO_CONTACTABLE_PRISONERS -> {
                    //hide everything below card day
                    binding.nextScheduleCard.noCallsDateTextView.isInvisible = true
                    binding.nextScheduleCard.timeTextView.isInvisible = true
                    // isGone removes the button from the layout instead of only hiding it; in
                    // other states loadUpcomingSection sets it invisible and loadLayout shows it
                    // again.
                    binding.nextScheduleCard.requestCallButton.isGone = true
                    binding.nextScheduleCard.contactTextView.isInvisible = true
                    //show new text view
                    binding.nextScheduleCard.warningTextView.isVisible = true
                    binding.nextScheduleCard.warningTextView.text =
                        this.getString(R.string.no_prisoners_allowing_external_requests)
                }
                else -> {
                    // Reached for NONE, the state left when prisoners exist but there is nothing
                    // pending or scheduled.
                    binding.nextScheduleCard.noCallsDateTextView.text =
                        this@ScheduleCalendarFragment.getString(R.string.no_scheduled_calls)
                    binding.nextScheduleCard.noCallsDateTextView.isInvisible = false
                    binding.nextScheduleCard.requestCallButton.text =
                        this.getString(R.string.request_call_button)
                    binding.nextScheduleCard.requestCallButton.isVisible = true
                    binding.nextScheduleCard.warningTextView.isInvisible = true
                }
            }
        } catch (exception: Exception) {
            AppLogger.logError("LT: ScheduleCalendarFrag",
                "loadLayout: setting scheduledCard binding values failed (presume user navigated away before complete?)"
            )
        }

    }

    private fun openAvailabilityScreen(it: View) {
        // Same destination as the inbox menu item and the navbar notification.
        val action = ScheduleDirections.actionGlobalNavBasedResponseRequiredFragmentOverlay()
        findNavController().navigate(action)
    }

    /**
     * release the binding when the view is destroyed
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // After this, binding reads throw instead of reaching views that no longer exist;
        // loadLayout's catch absorbs this when the timer fires late.
        this._binding = null
    }

    override fun onResume() {
        super.onResume()
        // The badge observer is attached only when the login state is LOGGED_IN.
        if ((mainViewModel.userLoginState.value) != null) {
            if (mainViewModel.userLoginState.value?.equals(LoginState.LOGGED_IN)!!) {
                // Bound to the fragment's own lifecycle, not the view's. Removing this owner's
                // observers first stops repeated resumes from stacking copies, and the menu
                // observer tied to viewLifecycleOwner stays in place.
                callViewModel.getPendingCallsRequiringResponse().removeObservers(this)
                callViewModel.getPendingCallsRequiringResponse().observe(this) {
                    onPendingRequestsBadge(it)
                }
            }
        }
    }

    /**
     * used to display the snackbar, when a call is cancelled
     * from schedule call screen
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        //Display a snackbar to tell user that the call has been successfully cancelled.
        AppLogger.logVerbose("LT: ScheduleCalendarFrag","onViewCreated: showRejection: [ ${navArgs.showRejectionModal} ]")
        // When showRejectionModal is set, shows a short confirmation and reloads call data.
        if (navArgs.showRejectionModal) {
            Snackbar.make(
                view,
                getString(R.string.successful_cancel_schedule_call),
                Snackbar.LENGTH_SHORT
            ).show()
            //refresh calls
            callViewModel.refreshCallData()
        }

        binding.scheduleCalendar.scrollToDate(LocalDate.now())

        // On back: stop the pending call check, clear its notification and close the app.
        requireActivity().onBackPressedDispatcher.addCallback(this.viewLifecycleOwner  ,object :OnBackPressedCallback(true) {

            // Registered with viewLifecycleOwner, so it is removed with the view; while it is
            // registered, back runs this code in place of normal back navigation.
            override fun handleOnBackPressed() {
                CheckPendingCallService.stopService(requireContext())
                val notificationManagerCompat = NotificationManagerCompat.from(requireContext())
                notificationManagerCompat.cancel(251)
                requireActivity().finish()
            }
        })
    }

}
