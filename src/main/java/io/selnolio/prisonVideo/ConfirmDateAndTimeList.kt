/*
 * Shows the visit time slots, grouped by date, in a list that the user can select from and refresh
 * by swiping. The screen shares a ConfirmCallViewModel with the rest of the confirm_call_graph
 * navigation graph. That view model's LiveData feeds the grouped slots into the adapter, records
 * whether any slots exist, and drives the refresh spinner and error snackbar. Whatever the user
 * selects in the adapter goes back to the view model, and onResume marks the stored selection in
 * the adapter again. The binding exists only between onCreateView and onDestroyView, so the
 * delayed click reads it as nullable.
 */
package io.selnolio.prisonVideo

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ConfirmDateAndTimeListBinding
import adapters.TimeSlotSelectionAdapter
import io.selnolio.prisonVideo.`object`.TimeSlot
import java.time.LocalDate
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logDebug
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logVerbose
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logWarning
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper.showSnackbarWithAnchor
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.viewModels.ConfirmCallViewModel
import state.UiState
import navigation.ConfirmDateAndTimeListDirections

private const val LOG_TAG = "LT: ConfirmDateAndTimeListFrag"

class ConfirmDateAndTimeList : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever the fragment has no
     * view.
     */
    private var binding: ConfirmDateAndTimeListBinding? = null
    /**
     * Throws if read without a view; it is read only in onCreateView and in an observer tied to
     * viewLifecycleOwner.
     */
    private val nonNullBinding get() = binding!!

    /**
     * Null and empty lists both give false; a list with one or more slots gives true.
     */
    private var hasTimeSlots: Boolean = false

    /**
     * Scoped to the confirm_call_graph back stack entry, so other fragments in that graph get the
     * same instance and share its slot state.
     */
    private val viewModel: ConfirmCallViewModel by hiltNavGraphViewModels(R.id.confirm_call_graph)

    /**
     * Created in onCreateView, which is why onResume checks isInitialized before touching it.
     */
    private lateinit var timeAdapter: TimeSlotSelectionAdapter

    /**
     * Adapter callback; the adapter passes the whole current selection, which replaces what the
     * view model holds.
     */
    private fun onTimeSlotsChosen(selectedTimeSlots: List<TimeSlot>) {
        logDebug(
            LOG_TAG,
            "List<TimeSlot> : $selectedTimeSlots"
        )
        viewModel.setTimeSlots(selectedTimeSlots)
    }

    private fun showFilteredSlots(timeSlots: Set<Pair<LocalDate, List<TimeSlot>>>?) {
        // A null set is ignored, so the adapter keeps showing its previous data.
        timeSlots?.let {
            logDebug(
                LOG_TAG,
                "filteredTimeSlots :  $it"
            )
            timeAdapter.updateData(it)
        }
    }

    private fun onTimeSlotsObserved(timeSlots: List<TimeSlot>?) {
        logDebug(
            LOG_TAG,
            "timeSlots observed: [ $timeSlots ]"
        )
        hasTimeSlots = !(timeSlots.isNullOrEmpty())
    }

    private fun onRefreshStatusChanged(uiState: UiState) {
        logVerbose(
            LOG_TAG,
            "getRefreshVisitTimeSlotsStatus observed: state: [ ${uiState.state} ]"
        )
        // The spinner shows only while WAITING, so SUCCESSFUL, ERROR and FAILURE all stop it.
        nonNullBinding.swipeRefreshLayout.isRefreshing = (uiState.state == RequestState.WAITING)
        // Both failure states show the state's message in a snackbar tied to the bottom bar.
        if (uiState.state == RequestState.ERROR || uiState.state == RequestState.FAILURE) {
            showSnackbarWithAnchor(
                nonNullBinding.bottomBar,
                nonNullBinding.bottomBar,
                uiState.message
            )
        }
        if (uiState.state == RequestState.SUCCESSFUL) {
            logVerbose(
                LOG_TAG,
                "request slots successful:\n" +
                "\ttime recycler is computing layout: [ " +
                "${nonNullBinding.timeSlotRecyclerView.isComputingLayout} ]"
            )
            // If the recycler is still laying out, no automatic first-slot click is scheduled for
            // this success.
            if (nonNullBinding.timeSlotRecyclerView.isComputingLayout ||
                nonNullBinding.timeSlotRecyclerView.isComputingLayout
            ) {
                return
            }
            // Selects the first slot once the refreshed list has had time to lay out
            Handler().postDelayed(
                { clickFirstTimeSlot() },
                500L
            )
        }
    }

    private fun clickFirstTimeSlot() {
        logWarning(
            LOG_TAG,
            "after 500ms delay... request state perform click..."
        )
        // The nullable binding covers the view being destroyed during the 500 ms wait; with no
        // view holder at position 0, such as an empty list, nothing is clicked.
        binding?.timeSlotRecyclerView?.findViewHolderForAdapterPosition(
            0
        )?.itemView?.performClick()
    }

    /**
     * Registered on the same LiveData as showFilteredSlots, so each emission reaches both and
     * updateData runs twice.
     */
    private fun onFilteredSlotsObserved(filteredTimeSlots: Set<Pair<LocalDate, List<TimeSlot>>>?) {
        logDebug(
            LOG_TAG,
            "----------------filteredTimeSlots observed:\n\t$filteredTimeSlots"
        )
        if (filteredTimeSlots == null) return
        timeAdapter.updateData(filteredTimeSlots)
        logDebug(
            LOG_TAG,
            "-------------------filtered time slots"
        )
    }

    private fun onRefreshRequested() {
        logVerbose(LOG_TAG, "onRefreshListener:")
        // The outcome comes back through getVisitTimeSlotsStatus and is handled in
        // onRefreshStatusChanged.
        viewModel.refreshSlots()
    }

    private fun navigateToSelectDays(view: View) {
        // The destination comes from the generated navigation action that leads from this list to
        // the date screen.
        val action = ConfirmDateAndTimeListDirections.actionConfirmDateAndTimeListToConfirmDateFragment()
        findNavController().navigate(
            action
        )
    }

    private fun onBackClicked(view: View) {
        // Sends the back arrow through the activity's normal back handling.
        requireActivity().onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned view itself.
        binding = ConfirmDateAndTimeListBinding.inflate(inflater, container, false)

        // Built before the observers below, whose callbacks call timeAdapter.updateData.
        timeAdapter = TimeSlotSelectionAdapter(requireContext()) { timeSlots ->
            onTimeSlotsChosen(timeSlots)
        }
        nonNullBinding.timeSlotRecyclerView.adapter = timeAdapter
        nonNullBinding.timeSlotRecyclerView.layoutManager = LinearLayoutManager(requireContext())

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed and binding
        // is null.
        viewModel.getSlotsByDate().observe(viewLifecycleOwner) { showFilteredSlots(it) }
        viewModel.getTimeSlotsLive().observe(viewLifecycleOwner,::onTimeSlotsObserved)
        viewModel.getVisitTimeSlotsStatus().observe(viewLifecycleOwner, ::onRefreshStatusChanged)

        logVerbose(LOG_TAG, "onCreateView: filteredSlots")
        viewModel.getSlotsByDate().observe(viewLifecycleOwner, ::onFilteredSlotsObserved)

        nonNullBinding.swipeRefreshLayout.setOnRefreshListener {
            onRefreshRequested()
        }
        nonNullBinding.nextButton.setOnClickListener(::navigateToSelectDays)

        nonNullBinding.navbar.navbarTitle.text = getString(R.string.select_days_screen_label)

        nonNullBinding.navbar.backArrow.visibility = View.VISIBLE
        nonNullBinding.navbar.backArrow.setOnClickListener(::onBackClicked)
        nonNullBinding.navbar.icon1.visibility = View.GONE
        nonNullBinding.navbar.icon2.visibility = View.GONE

        return nonNullBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy so the fragment does not keep it alive while its view is
        // gone.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume and re-marks the view model's selected slots; it is skipped when
        // getSelectedSlots returns null.
        if (this::timeAdapter.isInitialized) viewModel.getSelectedSlots()?.let {
            timeAdapter.markSelected(it)
        }
    }
}
