/*
 * Shows a horizontal list of dates and a vertical list of time slots for a call request, and keeps
 * the choices in a view model shared across the request navigation graph. A date tap stores the
 * date and sends it to the view model, whose filtered slots then refill the time adapter; a slot
 * tap writes its state back to the view model's stored slots. Both adapters call back into this
 * fragment, which reads the stored slots to style dates and to mark slots as selected. After a
 * successful slot refresh, the first date is clicked after a 500 ms delay, and onResume reapplies
 * the view model's selections to both adapters. Continue moves on only when the time adapter has a
 * selected slot; system back clears the stored selections and navigates up.
 */
package io.selnolio.prisonVideo.fragments.schedule.request

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.RequestCallDateAndTimesBinding
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.`object`.Prisoner
import io.selnolio.prisonVideo.`object`.TimeSlot
import io.selnolio.prisonVideo.viewModels.RequestCallViewModel
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.R
import adapters.RequestCallDateViewAdapter
import adapters.TimeSelectionAdapter
import adapters.RequestCallDateViewAdapter.DateItem
import adapters.RequestCallDateViewAdapter.DateViewHolder
import adapters.TimeSelectionAdapter.SlotItem
import kotlinx.coroutines.launch
import java.time.LocalDate
import directions.RequestCallDateAndTimesDirections
import state.UiState

class RequestCallDateAndTimes : Fragment() {
    private lateinit var adapterDate: RequestCallDateViewAdapter
    private lateinit var adapterTime: TimeSelectionAdapter
    private var _binding: RequestCallDateAndTimesBinding? = null
    /**
     * Scoped to R.id.request_graph, so every fragment in that graph shares one instance and it
     * outlives this view; stored selections therefore stay until cleared in the back callback.
     */
    private val viewModel: RequestCallViewModel by hiltNavGraphViewModels(R.id.request_graph)

    /**
     * Set only by onSelectedDaysObserved; both null and an empty list give false.
     */
    private var hasSelectedDays = false
    /**
     * Set only by onSelectedTimeSlotsObserved; any non-null list, even an empty one, gives true.
     */
    private var hasSelectedTimeSlots = false

    // region binding
    private val binding get() = _binding!!
    // endregion binding-access

    // region refresh-listener
    // region onRefreshListener
    private fun onRefresh() {
        PvcUtils.logDebug(TAG, "onRefreshListener:")
        // The swipe spinner is not stopped here; onVisitTimeSlotsStatusChanged turns it off once
        // the status leaves WAITING.
        viewModel.refreshSlots()
    }

    // endregion onRefreshListener
    // endregion refresh-listener
    // region adapter-listener
    // region RequestCallDateAdapterListener -- synchronous*
    @MainThread
    private fun onDateAdapterSelected(adapterModelObject: DateItem) {
        val selectedDate = adapterModelObject.day.first
        val isSelected = adapterModelObject.selected
        PvcUtils.logDebug(TAG,
            "RequestCallDateAdapterListener: adapterModelObject :\n\tdate     : [ $selectedDate ]\n\tselected : [ $isSelected ]")

        // Only a selection stores the date; an unselected item skips this but is still forwarded
        // below.
        if (adapterModelObject.selected) {
            // stored-selected date
            viewModel.updateStoredDate(adapterModelObject.day.first)
        }

        // update selected-days text
        lifecycleScope.launch {
            // The label text comes from the date adapter's own selection state, not from the view
            // model.
            binding.selectedDaysTextView.text = adapterDate.getSelectedDayString()
        }

        // The tapped date is sent as a one-element list whether it was selected or unselected.
        viewModel.updateSelectedDates(listOf(selectedDate))
    }

    // endregion RequestCallDateAdapterListener -- synchronous*
    // region Observation Callbacks
    @MainThread
    private fun onPrisonerObserved(prisoner: Prisoner) {
        PvcUtils.logDebug(TAG, "contact observed: name: [ ${prisoner.name} ]")

        // apply offset to recycler adapter
        prisoner.prisonerSettings.let {
            // Runs on every contact emission, so the date adapter's offsets follow the latest
            // prisoner settings.
            adapterDate.updateOffsets2(it.minimumVisitScheduleDayOffset, it.maximumVisitScheduleDayOffset)
        }
    }

    private fun onSelectedDaysObserved(days: List<LocalDate>?) {
        PvcUtils.logDebug(TAG, "getSelectedDays observed: [ $days ]")

        hasSelectedDays = !days.isNullOrEmpty()
    }

    @MainThread
    private fun onFilteredTimeSlotsObserved(slots: Set<Pair<LocalDate, List<TimeSlot>>>?) {
        PvcUtils.logDebug(TAG, "filteredTimeSlots observed:\n\t$slots")

        // A null emission is ignored and leaves the time list showing its previous data.
        slots?.let {
            // update the time adapter
            adapterTime.updateData(it)

            PvcUtils.logDebug(TAG, "filtered time slots")
        }
    }

    private fun onSelectedTimeSlotsObserved(timeSlots: List<TimeSlot>?) {
        PvcUtils.logDebug(TAG, "getSelectedTimeSlots observed:\n\t$timeSlots")

        hasSelectedTimeSlots = (timeSlots != null)
    }

    // endregion Observation Callbacks

    // region UI methods
    @MainThread
    private fun scrollDatesToTop(view: View) {
        // scroll to first position on single click
        binding.dateRecyclerView.scrollToPosition(0)
    }

    /**
     * The manager passed in is the horizontal one set on dateRecyclerView in onCreateView.
     */
    @MainThread
    private fun scrollDatesToLastVisible(linearLayoutManager: LinearLayoutManager, view: View) {
        // scroll to last visible position on single click
        binding.dateRecyclerView.scrollToPosition(linearLayoutManager.findLastVisibleItemPosition())
    }

    /**
     * Navigate to next fragment if time slot is selected
     */
    @MainThread
    private fun onContinueClicked(view: View) {
        // display error if no timeSlot selected
        if (adapterTime.getSelectedSlots().isEmpty()) {
            // Selection is read from the time adapter's state, not from the view model's stored
            // slots.
            MessageHelper.showLongSnackbar(binding.mainLayout, getString(R.string.please_select_time_slot))
        } else {
            // action to request info
            val action =
                RequestCallDateAndTimesDirections.actionRequestCallDateAndTimesToRequestCallInfoFragment()
            findNavController().navigate(action)
        }
    }

    // endregion UI methods

    // region RequestCallDateAdapterListener -- dateString-only
    @MainThread
    private fun onDateAdapterUnselected(unselectedDate: LocalDate, view: DateViewHolder) {
        PvcUtils.logDebug(TAG,
            "RequestCallDateAdapterCallback: unselectedDate: [ $unselectedDate ]")

        // pick the color depending on whether slots exist for the unselected date
        val slotsForDate = viewModel.getStoredTimeSlots()
        // True only when stored slots exist and at least one starts on that day; toLocalDate drops
        // the time, so a stored slot starting at 10:30 on the unselected date makes it bold in
        // colorSecondary, while no match makes it grey and normal.
        val hasSlotsForDate = !slotsForDate?.filter {
            it.startDate.toLocalDate() == unselectedDate
        }.isNullOrEmpty()

        // update the view
        if (!hasSlotsForDate) {
            view.dateTextView.setTextColor(ContextCompat.getColor(requireContext(),
                R.color.grey))
            // A null typeface with NORMAL resets to the default family, while the bold branch
            // keeps the current family; both branches keep a 24f text size.
            view.dateTextView.setTypeface(null, Typeface.NORMAL)
            view.dateTextView.textSize = (24f)
        } else {
            view.dateTextView.setTextColor(ContextCompat.getColor(requireContext(),
                R.color.colorSecondary))
            view.dateTextView.setTypeface(view.dateTextView.typeface, Typeface.BOLD)
            view.dateTextView.textSize = (24f)
        }
    }

    // endregion RequestCallDateAdapterListener -- dateString-only
    // region tileAdapterTime
    // region RequestCallTimeAdapterListener
    /**
     * Passes the adapterModelObject's time slot and selection state to the stored time slots
     */
    @AnyThread
    private fun onTimeSlotAdapterSelected(adapterModelObject: SlotItem) {
        PvcUtils.logDebug(TAG, "RequestCallTimeAdapterListener:")

        // Passes the slot with its current selected flag, so the view model's stored slots reflect
        // both selections and deselections.
        viewModel.updateStoredTimeSlots(adapterModelObject.timeSlot, adapterModelObject.selected)
    }

    // endregion RequestCallTimeAdapterListener
    // region RequestCallTimeAdapterCallback -- called in adapter binding functions

    /**
     * Returns whether the time slot is among the stored time slots
     */
    @AnyThread
    private fun isTimeSlotSelectable(timeSlot: TimeSlot): Boolean {
        PvcUtils.logDebug(TAG, "RequestCallTimeAdapterCallback: timeSlot: [ $timeSlot ]")

        // A null stored list counts as not selected; contains relies on TimeSlot equality.
        return viewModel.getStoredTimeSlots()?.contains(timeSlot) ?: false
    }

    // endregion RequestCallTimeAdapterCallback
    // endregion tileAdapterTime

    // region livedata observers
    @MainThread
    private fun onVisitTimeSlotsStatusChanged(state: UiState) {
        // The refresh spinner shows only while the state is WAITING and hides for every other
        // state.
        PvcUtils.logDebug(TAG,
            "getRefreshVisitTimeSlotsStatus observed: state: [ ${state.state} ]")

        // swipe refresh status
        binding.swipeRefresh.isRefreshing = (state.state == RequestState.WAITING)

        // display error if applicable
        if (state.state == RequestState.ERROR || state.state == RequestState.FAILURE) {
            // ERROR and FAILURE both show state.message in a snackbar anchored to the date list.
            MessageHelper.showSnackbarWithAnchor(
                binding.dateRecyclerView, binding.mainLayout,
                state.message
            )
        }

        if (state.state == RequestState.SUCCESSFUL) {
            PvcUtils.logDebug(TAG,
                "request slots successful:\n\tdate recycler is computing layout: [ ${binding.dateRecyclerView.isComputingLayout} ]\n\ttime recycler is computing layout: [ ${binding.timeRecyclerView.isComputingLayout} ]")

            // The delayed click is scheduled only when neither list is mid-layout; otherwise this
            // emission triggers no automatic first-date click.
            if (!binding.dateRecyclerView.isComputingLayout && !binding.timeRecyclerView.isComputingLayout) {
                // Handler() binds to the calling thread's looper, which is the main thread for a
                // LiveData observer; the 500 ms delay lets the adapters bind new data before
                // position 0 is looked up.
                Handler().postDelayed({ clickFirstDateAfterDelay() }, 500)
            }
        }
    }

    /**
     * Safe calls make this a no-op if the view was destroyed during the delay or position 0 has no
     * laid-out view holder; otherwise it runs the click handling that the date adapter attached to
     * that item.
     */
    private fun clickFirstDateAfterDelay() {
        PvcUtils.logError(TAG, "after 500ms delay... request state perform click...")
        // select and show the first date
        _binding?.dateRecyclerView?.findViewHolderForAdapterPosition(0)?.itemView?.performClick()
    }

    @MainThread
    private fun onDaySlotsToCountObserved(dates: Set<Pair<LocalDate, Int>>?) {
        PvcUtils.logDebug(TAG, "daySlotsToCount observed: [ $dates ]")

        // A null emission is ignored and leaves the date adapter unchanged.
        dates?.let {
            // apply to date adapter
            adapterDate.updateDays(it)
        }
    }
    // endregion livedata observers

    // region lifecycle
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The binding is only valid from here until onDestroyView; the binding getter throws
        // outside that window.
        _binding = RequestCallDateAndTimesBinding.inflate(inflater, container, false)

        /* *******************************************************************************
         * region: top layout
         */
        // region refresh-init
        binding.swipeRefresh.setOnRefreshListener { onRefresh() }
        // endregion refresh-init
        // region adapterDate-init
        // own new adapter
        // dates
        adapterDate = RequestCallDateViewAdapter(requireContext(),
            onClickListener = { onDateAdapterSelected((it)) },
            requestCallDateAdapterCallback = { date: LocalDate, view: DateViewHolder ->
                onDateAdapterUnselected(
                    date,
                    view
                )
            }).also { binding.dateRecyclerView.adapter = it }
        // recycler-layout
        val dateLinearLayoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // Kept in a local val because the back button listener below captures this same manager.
        binding.dateRecyclerView.layoutManager = dateLinearLayoutManager
        // endregion adapterDate-init
        // region adapterTime-init
        // own new adapter
        adapterTime = TimeSelectionAdapter(requireContext(),
            listener = { onTimeSlotAdapterSelected((it)) },
            requestCallTimeAdapterCallback = { isTimeSlotSelectable(it) }).also {
            binding.timeRecyclerView.adapter = it
        }
        // recycler-layout
        val timeLinearLayoutManager = LinearLayoutManager(requireContext())
        binding.timeRecyclerView.layoutManager = timeLinearLayoutManager
        // endregion adapterTime-init
        // region livedata-observe
        // livedata-observation

        viewModel.timeSlotsStatus.observe(viewLifecycleOwner) { onVisitTimeSlotsStatusChanged(it) }
        // Observers are tied to viewLifecycleOwner, so they are removed with the view and added
        // again on recreation, when LiveData redelivers its latest values; the adapters must exist
        // before this point because the callbacks use them.
        viewModel.timeSlotCounts.observe(viewLifecycleOwner) { onDaySlotsToCountObserved(it) }
        viewModel.contact.observe(viewLifecycleOwner) { onPrisonerObserved(it) }
        viewModel.selectedDatesDistinct.observe(viewLifecycleOwner) {
            onSelectedDaysObserved(
                it
            )
        }
        viewModel.selectedTimeSlotsByDate
            .observe(viewLifecycleOwner) { onFilteredTimeSlotsObserved(it) }
        viewModel.timeSlotLiveData
            .observe(viewLifecycleOwner) { onSelectedTimeSlotsObserved(it) }
        // endregion livedata-observe
        // region navbar-weeks
        binding.nextButton.setOnClickListener { scrollDatesToTop(it) }
        binding.backButton.setOnClickListener {
            scrollDatesToLastVisible(
                dateLinearLayoutManager,
                it
            )
        }
        // endregion navbar-weeks
        // region continue-button
        binding.continueButton.setOnClickListener { onContinueClicked(it) }
        // endregion continue-button
        // endregion // END region top-layout
        // region header
        binding.headerNavbar.titleTextView.text = getText(R.string.select_days_screen_label)
        // The arrow calls the activity's onBackPressed, which goes through the dispatcher callback
        // registered in onViewCreated, so it also clears the stored selections.
        binding.headerNavbar.backButton.apply {
            visibility = View.VISIBLE
            setOnClickListener { onBackClicked(it) }
        }
        binding.headerNavbar.primaryButton.visibility = View.GONE
        binding.headerNavbar.secondaryButton.visibility = View.GONE
        // endregion header

        return binding.root
    }

    private fun onBackClicked(view: View) {
        requireActivity().onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released after super so that the binding getter fails fast if it is used after the view
        // is gone.
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // restore adapterDate ui state
        PvcUtils.logDebug(TAG,
            "onResume:\n\tadapterDate initialized: [ ${this::adapterDate.isInitialized} ]\n\tadapterTime initialized: [ ${this::adapterTime.isInitialized} ]")
        // The adapters are rebuilt in onCreateView without selection state, so the view model's
        // current values are pushed back into them here.
        if (this::adapterDate.isInitialized) {
            viewModel.selectedDatesDistinct.value?.let {
                adapterDate.selectDates(it)
            }
        }

        // restore adapterTime ui state
        if (this::adapterTime.isInitialized) {
            viewModel.timeSlotLiveData.value?.let {
                adapterTime.updateSelection(it)
            }
        }
    }
    // endregion lifecycle

    // region custom back button handlers
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // handle back using custom logic
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Clearing comes before navigating up so that the shared view model does not carry
                // this screen's choices into its next visit.
                viewModel.clearStoredSelections()
                findNavController().navigateUp()
            }
        }
        // The callback is bound to the view lifecycle, so it is removed when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            onBackPressedCallback)
    }

    // endregion custom back button handlers

    companion object {
        private const val TAG = "LT: RequestCallDateAndTimes"
    }
}
