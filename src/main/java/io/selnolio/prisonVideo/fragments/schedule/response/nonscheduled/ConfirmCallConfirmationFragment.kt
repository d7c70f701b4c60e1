/*
 * Shows a pending non-scheduled call for confirmation and sends it. The ConfirmCallViewModel is
 * owned by the confirm_call_graph back stack entry, so destinations in that graph share it and it
 * lives as long as that entry. onCreateView inflates, registers observers, then fills the views.
 * The send button triggers confirmPendingVisit, and the status LiveData then drives the button, a
 * snackbar or navigation to the response screen. Each handled status is cleared on the ViewModel.
 * The prisoner name and subaccount list are filled from their own LiveData.
 */
package io.selnolio.prisonVideo.fragments.schedule.response.nonscheduled

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController
import app.binding.PendingCallConfirmationBinding
import directions.ConfirmCallDirections
import androidx.hilt.navigation.HiltViewModelFactory
import formatting.ScheduleFormatter
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.`object`.Subaccount
import io.selnolio.prisonVideo.viewModels.ConfirmCallViewModel

class ConfirmCallConfirmationFragment : Fragment() {

    /**
     * Lazy because the nav controller is only reachable once the fragment is attached.
     * getBackStackEntry throws if confirm_call_graph is not on the back stack.
     */
    private val backStackEntry: NavBackStackEntry by lazy { findNavController().getBackStackEntry(R.id.confirm_call_graph) }
    /**
     * The Hilt factory is built from the same graph entry, so the ViewModel is created and stored
     * for that owner rather than for this fragment.
     */
    private val confirmViewModel: ConfirmCallViewModel by viewModels(
        ownerProducer = { backStackEntry },
        factoryProducer = { HiltViewModelFactory(requireActivity(), backStackEntry) }
    )
    private var binding: PendingCallConfirmationBinding? = null
    private val _binding get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PendingCallConfirmationBinding.inflate(inflater, container, false)

        // Both steps read _binding, so they must follow inflation.
        initObservers()
        initViews()

        return _binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun initViews() {
        _binding.sendRequestButton.setOnClickListener { confirmViewModel.confirmPendingVisit() }
        _binding.navbar.apply {
            navbarTitle.text = getString(R.string.confirm_request_screen_label)
            backArrow.apply {
                isVisible = true
                // Sends the press through the activity's back handling, so it behaves like the
                // system back press.
                setOnClickListener { requireActivity().onBackPressed() }
            }
            icon1.isVisible = false
            icon2.isVisible = false
        }
        _binding.sendRequestButton.text = getText(R.string.send_confirmation_button_text)

        // A null slot list is shown as an empty list.
        _binding.confirmDayText.text =
            ScheduleFormatter.formatTimeSlots(requireContext(), confirmViewModel.getSelectedSlots() ?: emptyList())
    }

    private fun initObservers() {
        // Null while the call's prisoner is not stored (yet, or again during a refresh); a later emission brings it.
        confirmViewModel.getPrisoner().observe(viewLifecycleOwner) { contact: io.selnolio.prisonVideo.`object`.Prisoner? ->
            PvcUtils.logVerbose(
                TAG,
                "contact observed: name: [ ${contact?.name} ]"
            )
            _binding.contactNameText.text = contact?.name
        }
        confirmViewModel.getSubaccounts().observe(viewLifecycleOwner) { subaccounts ->
            PvcUtils.logVerbose(
                TAG,
                "subaccounts observed:\n\t${PvcUtils.describeList(subaccounts)}"
            )
            showSubaccounts(subaccounts)
        }
        confirmViewModel.getPendingConfirmStatus().observe(viewLifecycleOwner) { result ->
            if (result.state != RequestState.DONE) {
                PvcUtils.logVerbose(
                    TAG,
                    "getConfirmPendingVisitStatus observed: state: [ ${result.state} ]"
                )
                when (result.state) {
                    RequestState.STARTED -> _binding.sendRequestButton.isEnabled = true
                    // Disabled while the request is in flight, so it cannot be sent twice.
                    RequestState.WAITING -> _binding.sendRequestButton.isEnabled = false
                    RequestState.SUCCESSFUL -> {
                        val direction = ConfirmCallDirections.actionConfirmCallToResponse()
                        // On success, leaves for the response destination.
                        findNavController().navigate(direction)
                    }
                    RequestState.ERROR,
                    RequestState.FAILURE -> {
                        // Re-enabled so the user can retry after reading the message.
                        _binding.sendRequestButton.isEnabled = true
                        MessageHelper.showLongSnackbar(_binding.sendRequestButton, result.message)
                    }
                    RequestState.DONE -> PvcUtils.logVerbose(
                        TAG,
                        "getConfirmPendingVisitStatus: State : DONE"
                    )
                    else -> {}
                }
                // Clears the status so the same result is not acted on again.
                confirmViewModel.clearConfirmPendingVisitStatus()
            }
        }
    }

    private fun showSubaccounts(subaccounts: List<Subaccount>) {
        // For example, an empty list hides both the label and the names. Two subaccounts show both
        // views with the formatted names.
        if (subaccounts.isEmpty()) {
            _binding.additionalParticipantsLabelText.isVisible = false
            _binding.additionalParticipantsText.isVisible = false
        } else {
            _binding.additionalParticipantsLabelText.isVisible = true
            _binding.additionalParticipantsText.isVisible = true
            _binding.additionalParticipantsText.text =
                ScheduleFormatter.formatSubaccountNames(subaccounts)
        }
    }

    companion object {
        /**
         * Tag used for the verbose logs above.
         */
        private const val TAG = "LT: ConfirmCallConfirmation"
    }
}
