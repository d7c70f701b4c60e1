package io.selnolio.prisonVideo.fragments.schedule.response.nonscheduled

import adapters.RequestCallDateViewAdapter
import adapters.TimeSelectionAdapter
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.ConfirmDateAndTimesBinding
import directions.HelpFragmentDirections
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.viewModels.ConfirmCallViewModel
import java.time.LocalDate
import kotlinx.coroutines.launch
import state.UiState

/**
 * Fragment that allows the user to pick one or more **dates** and then
 * select a specific **time-slot** for a video call.
 *
 * ### Flow overview
 * 1. `viewModel.refreshSlots()` fetches an updated list of available slots.  
 * 2. `slotCountsByDate` → drives the **date** recycler.  
 * 3. Picking a date in the date recycler → updates
 *    `viewModel.setSelectedDate()` → `slotsByDate`
 *    → drives the **time** recycler.
 * 4. Picking a time slot → `toggleSlot()`.
 *
 */
class confirmDateAndTimes : Fragment() {

    /* ───────────────────────────────────────────────────────── Data / state */

    // Binding for this fragment’s layout.
    private var binding: ConfirmDateAndTimesBinding? = null

    /** True when at least one date is chosen. */
    private var hasSelectedDays = false

    /** True when the selected time-slots have been observed. */
    private var hasSelectedSlots = false

    // 1. Obtain the graph-scoped back-stack entry.
    //    Lazy so it’s only looked up on first access.
    private val backStackEntry by lazy {
        // Throws IllegalArgumentException if confirm_call_graph is not on the back stack. Because
        // it is lazy, the lookup runs on first use of viewModel, which happens in onCreateView
        // once the fragment has a NavController. Every destination in that graph gets the same
        // ConfirmCallViewModel instance.
        findNavController().getBackStackEntry(R.id.confirm_call_graph)
    }

    // 2. Create the VM **scoped to that back-stack entry**.
    private val viewModel: ConfirmCallViewModel by createViewModelLazy(
        ConfirmCallViewModel::class,
        storeProducer = { backStackEntry.viewModelStore },
        factoryProducer = { HiltViewModelFactory(requireActivity(), backStackEntry) }
    )

    /** Adapter that renders the list of dates. */
    private lateinit var adapterDate: RequestCallDateViewAdapter

    /** Adapter that renders the list of time-slots for the selected date. */
    private lateinit var adapterTime: TimeSelectionAdapter

    /** Convenience logger specific to this fragment. */
    private fun logDateAndTimes(message: String) = AppLogger.logDebug("LT: RequestCallDateAndTimes", message)

    /* ──────────────────────────────────────────────── Lifecycle callbacks */

    /**
     * Inflates layout, sets up the two adapters, observes all relevant
     * LiveData sources and wires up click listeners.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ConfirmDateAndTimesBinding.inflate(inflater, container, false)

        /* ------------------- Date recycler ------------------- */

        adapterDate = RequestCallDateViewAdapter(
            requireContext(),
            ::onDateSelected,
            ::onUnselectedDate
        )
        binding!!.dateRecycler.adapter = adapterDate
        // Next leads on to the list of the chosen days' slots (it scrolled to the first visible day).
        val dateLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding!!.dateRecycler.layoutManager = dateLayoutManager

        /* ------------------- Time recycler ------------------- */

        adapterTime = TimeSelectionAdapter(
            requireContext(),
            ::onTimeSlotItemClicked,
            ::isTimeSlotStored
        )
        binding!!.timeRecycler.adapter = adapterTime
        binding!!.timeRecycler.layoutManager = LinearLayoutManager(requireContext())

        /* ----- ViewModel observers ----- */

        viewModel.getVisitTimeSlotsStatus().observe(viewLifecycleOwner) { state ->
            observeRefreshState(state)
        }

        AppLogger.logVerbose("LT: RequestCallDateAndTimes", "onCreateView: daySlotToCount")
        viewModel.getSlotCounts().observe(viewLifecycleOwner) { daysToCount ->
            observeDaySlotsToCount(daysToCount)
        }

        AppLogger.logVerbose("LT: RequestCallDateAndTimes", "onCreateView: contact")
        // Null while the call's prisoner is not stored (yet, or again during a refresh); a later emission brings it.
        viewModel.getPrisoner().observe(viewLifecycleOwner) { prisoner: io.selnolio.prisonVideo.`object`.Prisoner? ->
            prisoner?.let { observePrisoner(it) }
        }

        AppLogger.logVerbose("LT: RequestCallDateAndTimes", "onCreateView: selectedDays")
        viewModel.getSelectedDatesLive().observe(viewLifecycleOwner) { selectedDate ->
            observeSelectedDays(selectedDate)
        }

        viewModel.getSlotsByDate().observe(viewLifecycleOwner) { filteredTimeSlots ->
            observeFilteredTimeSlots(filteredTimeSlots)
        }

        AppLogger.logVerbose("LT: RequestCallDateAndTimes", "onCreateView: selectedSlots")
        viewModel.getTimeSlotsLive().observe(viewLifecycleOwner) { selectedTimeSlots ->
            observeSelectedTimeSlots(selectedTimeSlots)
        }

        /* ----- UI callbacks / navigation helpers ----- */
        binding!!.swipeRefresh.setOnRefreshListener {
            onRefreshSlots()
        }

        binding!!.backToTop.setOnClickListener { onScrollToTopClicked(it) }

        binding!!.nextDate.setOnClickListener {
            findNavController().navigate(R.id.confirmDateAndTimeList)
        }

        binding!!.help.setOnClickListener { onHelpClicked(it) }

        binding!!.header.title.text = getString(R.string.select_days_screen_label)
        binding!!.header.back.visibility = View.VISIBLE
        binding!!.header.back.setOnClickListener { onBackClicked(it) }

        binding!!.header.extra1.visibility = View.GONE
        binding!!.header.extra2.visibility = View.GONE

        return binding!!.root
    }

    /** Clears binding to avoid memory leaks. */
    override fun onDestroyView() {
        super.onDestroyView()
        // Observers are bound to viewLifecycleOwner, so they stop before this point. Any binding!!
        // access after this throws.
        binding = null
    }

    /**
     * Re-hydrates adapters when returning to the screen.
     */
    override fun onResume() {
        super.onResume()
        AppLogger.logVerbose("LT: RequestCallDateAndTimes", "onResume:" +
                "\n\tadapterDate initialized: [ ${::adapterDate.isInitialized} ]" +
                "\n\tadapterTime initialized: [ ${::adapterTime.isInitialized} ]")

        // Re-hydrate the adapters with the cached selections
        if (::adapterDate.isInitialized) {
            // A null value skips restoring, so the adapter keeps whatever selection it already
            // shows.
            viewModel.getSelectedDatesLive().value?.let { stored ->
                adapterDate.selectDates(stored)
            }
        }
        if (::adapterTime.isInitialized) {
            viewModel.getTimeSlotsLive().value?.let { stored ->
                adapterTime.updateSelection(stored)
            }
        }
    }

    private fun observeSelectedDays(
        selectedDate: List<LocalDate>?
    ) {
        AppLogger.logVerbose("LT: RequestCallDateAndTimes", "getSelectedDays observed: [ $selectedDate ]")

        // Null and empty lists both mean no date is chosen.
        hasSelectedDays = !selectedDate.isNullOrEmpty()
    }

    private fun observeRefreshState(
        state: UiState
    ) {
        logDateAndTimes("getRefreshVisitTimeSlotsStatus observed: state: [ ${state.state} ]")

        // The spinner shows only while WAITING. Every other state, including ERROR and FAILURE,
        // hides it.
        binding!!.swipeRefresh.isRefreshing = state.state == RequestState.WAITING
        if (state.state == RequestState.ERROR
            || state.state == RequestState.FAILURE) {

            MessageHelper.showSnackbarWithAnchor(
                binding!!.dateRecycler,
                binding!!.mainLayout,
                message = state.message
            )
        }

        if (state.state == RequestState.SUCCESSFUL) {
            logDateAndTimes("request slots successful:" +
                    "\n\tdate recycler is computing layout: [ ${binding!!.dateRecycler.isComputingLayout} ]" +
                    "\n\ttime recycler is computing layout: [ ${binding!!.timeRecycler.isComputingLayout} ]"
            )
            // The auto-click is skipped entirely if either recycler is in the middle of a layout
            // pass when SUCCESSFUL arrives.
            if (!binding!!.dateRecycler.isComputingLayout
                && !binding!!.timeRecycler.isComputingLayout
            ) {
                // After a successful refresh, the first date card is tapped automatically so the
                // time list fills without user input. The 500 ms delay lets the date adapter bind
                // its new days first.
                Handler().postDelayed({
                    logDateAndTimes("after 500ms delay... request state perform click...")
                    // Returns null when position 0 has no bound view holder, for example if it is
                    // scrolled off screen. In that case no date is auto-selected.
                    val firstItem = binding?.dateRecycler?.findViewHolderForAdapterPosition(0)
                    firstItem?.itemView?.performClick()
                }, 500)
            }
        }
    }

    private fun observeDaySlotsToCount(
        daysToCount: Set<Pair<LocalDate, Int>>?
    ) {
        AppLogger.logVerbose("LT: RequestCallDateAndTimes", "daySlotsToCount observed: [ $daysToCount ]")

        daysToCount?.let {
            // A null set is ignored, so the date list keeps its previous days.
            adapterDate.updateDays(daysToCount)
        }
    }

    private fun observePrisoner(
        prisoner: io.selnolio.prisonVideo.`object`.Prisoner
    ) {
        AppLogger.logVerbose("LT: RequestCallDateAndTimes", "contact observed: name: [ ${prisoner.name} ]")

        prisoner.prisonerSettings.let { settings ->
            adapterDate.updateOffsets2(settings.minimumVisitScheduleDayOffset, settings.maximumVisitScheduleDayOffset)
        }
    }

    /* ───────────────────────────────────────── ViewModel observers */

    private fun observeSelectedTimeSlots(
        selectedTimeSlots: List<io.selnolio.prisonVideo.`object`.TimeSlot>?
    ) {
        AppLogger.logVerbose("LT: RequestCallDateAndTimes", "getSelectedTimeSlots observed:\n\t$selectedTimeSlots")

        // Only null counts as "no slots". An empty list still sets this flag to true, unlike
        // hasSelectedDays, which treats an empty list as no selection.
        hasSelectedSlots = selectedTimeSlots != null
    }

    private fun observeFilteredTimeSlots(
        filteredTimeSlots: Set<Pair<LocalDate, List<io.selnolio.prisonVideo.`object`.TimeSlot>>>?
    ) {
        AppLogger.logDebug("LT: RequestCallDateAndTimes", "----------------filteredTimeSlots observed:\n\t$filteredTimeSlots")

        filteredTimeSlots?.let {
            // A null set is ignored, so the time list keeps the slots from the previous date.
            adapterTime.updateData(it)
            AppLogger.logVerbose("LT: RequestCallDateAndTimes", "filtered time slots")
        }

    }

    /** Requests a fresh slot list. */
    private fun onRefreshSlots() {
        AppLogger.logVerbose("LT: RequestCallDateAndTimes", "onRefreshListener:")
        viewModel.refreshSlots()
    }

    /* ─────────────────────────────────────────── Scroll helper buttons */

    private fun onScrollToTopClicked(view: View) {
        binding!!.dateRecycler.smoothScrollToPosition(0)
    }

    private fun onScrollToNextClicked(layoutManager: LinearLayoutManager, view: View) {
        binding!!.dateRecycler.smoothScrollToPosition(
            layoutManager.findFirstVisibleItemPosition()
        )
    }

    private fun onHelpClicked(view: View) {
        findNavController().navigate(
            HelpFragmentDirections.actionHelp()
        )
    }

    private fun onBackClicked(view: View) {
        requireActivity().onBackPressed()
    }

    /* ───────────────────────────────────────── Adapter → ViewModel bridges */

    /**
     * Date recycler calls this whenever a card is selected/unselected.
     * * ★ When a date is selected we update the VM’s `selectedDate`,
     *   which flips `slotsByDate` → time recycler re-renders
     */
    private fun onDateSelected(
        adapterModelObject: RequestCallDateViewAdapter.DateItem
    ) {
        AppLogger.logDebug("LT: RequestCallDateAndTimes", "RequestCallDateAdapterListener: adapterModelObject :" +
                "\n\tdate     : [ ${ adapterModelObject.day.first } ]" +
                "\n\tselected : [ ${ adapterModelObject.selected } ]"
        )

        // The single selected date that drives slotsByDate changes only when the card becomes
        // selected. Unselecting a card leaves it as it was.
        if (adapterModelObject.selected)
            viewModel.setSelectedDate(adapterModelObject.day.first)

        // lifecycleScope dispatches on the main thread, so the label is updated after the
        // adapter's own selection change has run.
        lifecycleScope.launch {
            binding!!.dateLabel.text = adapterDate.getSelectedDayString()
        }

        // Runs for both select and unselect. The stored list is replaced with just this one date,
        // so it never holds more than one entry.
        viewModel.setSelectedDates(listOf(adapterModelObject.day.first))
    }

    /**
     * Styles an un-selected date: greyed out when none of the stored
     * time-slots falls on it, bold otherwise.
     */
    private fun onUnselectedDate(
        unselectedDate: LocalDate,
        unselectedView: RequestCallDateViewAdapter.DateViewHolder
    ) {
        AppLogger.logDebug("LT: RequestCallDateAndTimes", "RequestCallDateAdapterCallback: unselectedDate: [ $unselectedDate ]")

        // If no slots are stored, the fallback to an empty list greys out every unselected date.
        val slots = viewModel.getSelectedSlots() ?: emptyList()
        val dateHasSlots = slots.any { it.startDate.toLocalDate() == unselectedDate }

        if (!dateHasSlots) {
            unselectedView.dateTextView.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    io.selnolio.prisonVideo.R.color.grey
                )
            )
            unselectedView.dateTextView.setTypeface(null, Typeface.NORMAL)
            unselectedView.dateTextView.textSize = 24f
        } else {
            unselectedView.dateTextView.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    io.selnolio.prisonVideo.R.color.colorSecondary
                )
            )
            // Derives bold from the view's current typeface, keeping its font family. The NORMAL
            // branch passes null, which resets to the default family.
            unselectedView.dateTextView.setTypeface(
                unselectedView.dateTextView.typeface,
                Typeface.BOLD
            )
            unselectedView.dateTextView.textSize = 24f
        }
    }


    private fun onTimeSlotItemClicked(
        adapterModelObject: TimeSelectionAdapter.SlotItem
    ) {
        AppLogger.logDebug("LT: RequestCallDateAndTimes", "RequestCallTimeAdapterListener:")
        viewModel.toggleSlot(adapterModelObject.timeSlot, adapterModelObject.selected)
    }

    private fun isTimeSlotStored(
        timeSlot: io.selnolio.prisonVideo.`object`.TimeSlot
    ): Boolean {
        AppLogger.logDebug("LT: RequestCallDateAndTimes", "RequestCallTimeAdapterCallback: timeSlot: [ $timeSlot ]")

        // Null stored slots count as "not stored", so no time slot shows as selected.
        return viewModel.getSelectedSlots()?.contains(timeSlot) ?: false
    }
}
