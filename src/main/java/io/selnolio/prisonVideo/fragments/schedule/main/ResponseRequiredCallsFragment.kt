/*
 * Shows the pending calls that need a response in a swipe-refreshable list, and lets the user
 * accept or decline each one. Data comes from LiveData on the activity-scoped CallViewModel into
 * PendingResponseAdapter, and reloadCalls asks for fresh data when the view is created and on each
 * swipe. Accepting navigates by whether the call allows time-slot selection. Declining opens a
 * reason dialog: checking a radio button sets selectedRadioButton and cancelReason, which
 * onContinueClicked reads to cancel the visit and open the calendar. A SUCCESSFUL cancellation
 * status requests pending calls again with false.
 */
package io.selnolio.prisonVideo.fragments.schedule.main

import adapters.PendingResponseAdapter
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.transition.MaterialSharedAxis
import app.binding.ResponseRequiredCallsBinding
import com.google.android.material.textfield.TextInputEditText
import directions.ResponseRequiredCallsFragmentDirections
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.viewModels.CallViewModel
import app.model.PendingCall
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.di.ActionDirections as ScheduleNavGraphDirections
import state.UiState

class ResponseRequiredCallsFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView so the fragment holds no views while it has
     * no view hierarchy.
     */
    private var binding: ResponseRequiredCallsBinding? = null
    /**
     * Throws if used while binding is null, that is before onCreateView or after onDestroyView clears it.
     */
    private val requireBinding get() = binding!!
    /**
     * Holds the reason sent to cancelPendingVisit. onReasonChecked fills it for the two fixed
     * options, and onContinueClicked fills it from the text field for the other option. It is not
     * cleared when a new dialog opens.
     */
    private var cancelReason: String = ""
    /**
     * Stays null until a radio button in the current dialog is checked. onContinueClicked picks
     * its branch by comparing this reference against that dialog's buttons.
     */
    private var selectedRadioButton: RadioButton? = null
    /**
     * Scoped to the host activity, so its LiveData and requests outlive this fragment's view.
     */
    private val viewModel: CallViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shared-axis transitions along the Z axis
        enterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)
        returnTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ResponseRequiredCallsBinding.inflate(inflater, container, false)
        AppLogger.logVerbose("LT: ResponseFragment", "onCreateView: ")
        // Runs before the observers below are attached. LiveData still hands them its latest value
        // once they observe.
        reloadCalls()

        val listener = object : PendingResponseAdapter.OnResponseListener {
            override fun onConfirmed(pendingCall: PendingCall) {
                // Calls without selectable time slots take the inbox accept flow, which needs at
                // least one prisoner. With an empty list only a snackbar is shown.
                if (!pendingCall.canSelectTimeSlots) {
                    if (pendingCall.prisoners.isEmpty()) {
                        AppLogger.logError("LT: ResponseFragment", "onAcceptPendingCall: contacts list is empty")
                        MessageHelper.showLongSnackbar(
                            requireBinding.callsRecyclerView,
                            getString(R.string.unable_to_get_inbox_call_contact_try_again)
                        )
                    } else {
                        val directions = ResponseRequiredCallsFragmentDirections
                            .actionAcceptInboxCall(pendingCall.uid)
                        this@ResponseRequiredCallsFragment.findNavController().navigate(directions)
                    }
                } else {
                    val directions = ResponseRequiredCallsFragmentDirections
                        .actionAcceptCall(pendingCall.uid)
                    this@ResponseRequiredCallsFragment.findNavController().navigate(directions)
                }
            }

            override fun onDeclined(callUID: String) {
                val viewInflated = LayoutInflater.from(requireContext())
                    .inflate(R.layout.dialog_call_cancel_reason_input, null)
                val radioGroup: RadioGroup =
                    viewInflated.findViewById(R.id.radio_group)
                // Cleared so a choice made in an earlier dialog cannot match a button in this
                // newly inflated layout.
                selectedRadioButton = null

                MaterialAlertDialogBuilder(requireContext())
                    .setView(viewInflated)
                    .setTitle(R.string.cancel_call_title)
                    .setPositiveButton(getString(R.string.continue_button_text)) { di: DialogInterface, which: Int ->
                        onContinueClicked(viewInflated, callUID, di, which)
                    }
                    .setNegativeButton(getString(R.string.cancel_button_text)) { di: DialogInterface, which: Int ->
                        onCancelDialogClicked(di, which)
                    }
                    .show()

                // Attached after show(). The callback only fires on user taps, so this order loses
                // no events.
                radioGroup.setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
                    onReasonChecked(radioGroup, viewInflated, group, checkedId)
                }
            }
        }

        //Initialize the recyclerView
        val adapter = PendingResponseAdapter(requireContext(), listener)
        requireBinding.callsRecyclerView.adapter = adapter
        requireBinding.callsRecyclerView.layoutManager = LinearLayoutManager(requireContext())

        // A null list is ignored by submitContacts, so the adapter keeps its last rows.
        viewModel.getPendingCallsRequiringResponse().observe(viewLifecycleOwner) { result: List<PendingCall>? ->
            submitContacts(adapter, result)
        }
        // Drives the refresh spinner and shows error messages for the list request.
        viewModel.pendingResponseRequiredStatus.observe(viewLifecycleOwner) { result: UiState ->
            handleLoadState(
                result
            )
        }
        // Watches the cancellation request so the list can be reloaded once it succeeds.
        viewModel.pendingCancelledCallStatus.observe(viewLifecycleOwner) { result: UiState ->
            handleSuccessState(
                result
            )
        }

        requireBinding.swipeRefresh.setOnRefreshListener { onSwipeRefresh() }

        requireBinding.navbar.navbarTitle.setText(R.string.respond_screen_label)
        requireBinding.navbar.backArrow.visibility = View.VISIBLE
        requireBinding.navbar.backArrow.setOnClickListener { view: View -> onBackClicked(view) }
        requireBinding.navbar.icon1.visibility = View.GONE
        requireBinding.navbar.icon2.visibility = View.GONE

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun submitContacts(
        adapter: PendingResponseAdapter,
        contacts: List<PendingCall>?,
    ) {
        if (contacts != null) {
            adapter.setPendingCalls(contacts)
        }
    }

    private fun handleLoadState(result: UiState) {
        // The spinner shows only while the state is WAITING. Any other state, including ERROR,
        // hides it.
        requireBinding.swipeRefresh.isRefreshing = result.state === RequestState.WAITING
        if (result.state === RequestState.ERROR || result.state === RequestState.FAILURE) {
            MessageHelper.showLongSnackbar(requireBinding.callsRecyclerView, result.message)
        }
    }

    private fun handleSuccessState(result: UiState) {
        if (result.state === RequestState.SUCCESSFUL) {
            // Reloads the pending list after a cancellation, passing false where reloadCalls
            // passes true.
            viewModel.forceRequestPendingResponseCalls(false)
        }
    }

    private fun onSwipeRefresh() {
        AppLogger.logVerbose("LT: ResponseFragment", "onCreateView: onSwipeRefresh")
        reloadCalls()
    }

    private fun onBackClicked(view: View) {
        requireActivity().onBackPressed()
    }

    /**
     * Asks for contact details and pending calls again. The results arrive through the observers
     * set up in onCreateView.
     */
    private fun reloadCalls() {
        viewModel.forceRefreshContactDetails()
        viewModel.forceRequestPendingResponseCalls(true)
    }

    private fun onContinueClicked(
        viewInflated: View, callUID: String, di: DialogInterface, which: Int
    ) {
        // The comparison is by reference against views in this dialog's layout. It matches only
        // the two fixed-reason buttons.
        if(selectedRadioButton == viewInflated.findViewById<View>(R.id.radioButton_unavailable) ||
            selectedRadioButton == viewInflated.findViewById<View>(R.id.radioButton_uninterested)
        ){
            // An empty reason is sent unchanged. Otherwise the typed text is appended, for example
            // "Unavailable at this time" plus " : " plus "busy" gives "Unavailable at this time :
            // busy".
            if(cancelReason.isEmpty()){
                cancelReason
            } else cancelReason += " : " +
                    viewInflated.findViewById<TextInputEditText>(R.id.cancel_reason_editText).text
            viewModel.cancelPendingVisit(callUID, cancelReason)
            // The calendar is opened with showRejectionModal = true so it confirms and reloads after the cancellation.
            val directions = ScheduleNavGraphDirections.actionGlobalScheduleCalendarFragment(showRejectionModal = true)
            this@ResponseRequiredCallsFragment.findNavController().navigate(directions)
        }
        // For the other option, the reason is exactly the typed text. If it is empty, only a
        // snackbar appears, and because the positive button has already closed the dialog, the
        // user must decline again.
        if(selectedRadioButton == viewInflated.findViewById<View>(R.id.radioButton_other)){
            cancelReason = viewInflated.findViewById<TextInputEditText>(R.id.cancel_reason_editText)
                .text.toString()
            if(cancelReason.isEmpty()){
                MessageHelper.showLongSnackbar(
                    requireBinding.constraintLayout5,
                    getString(R.string.rejection_reason_snackbar))
            } else {
                viewModel.cancelPendingVisit(callUID, cancelReason)
                val directions = ScheduleNavGraphDirections.actionGlobalScheduleCalendarFragment(showRejectionModal = true)
                this@ResponseRequiredCallsFragment.findNavController().navigate(directions)
            }
        }
        // Pressing continue without checking any option only shows the reason prompt, and nothing
        // is cancelled.
        if(selectedRadioButton == null){
            MessageHelper.showLongSnackbar(
                requireBinding.constraintLayout5,
                getString(R.string.rejection_reason_snackbar))
        }
    }

    private fun onCancelDialogClicked(di: DialogInterface, which: Int) {
        di.dismiss()
    }

    private fun onReasonChecked(
        radioGroup: RadioGroup,
        viewInflated: View,
        group: RadioGroup,
        checkedId: Int
    ) {
        // Looks up the checked button inside the group so the comparisons below match against this
        // dialog's views.
        selectedRadioButton = radioGroup.findViewById(checkedId)
        // The other option leaves cancelReason untouched, because onContinueClicked later
        // overwrites it with the text field.
        when (selectedRadioButton) {
            viewInflated.findViewById<View>(R.id.radioButton_unavailable) -> cancelReason = "Unavailable at this time"
            viewInflated.findViewById<View>(R.id.radioButton_uninterested) -> cancelReason = "Do not wish to speak to this person"
            viewInflated.findViewById<View>(R.id.radioButton_other) -> {}
        }
    }
}
