/*
 * Shows the user's pending call requests and lets them cancel one or start a new request. When the
 * view is created, it builds the list adapter, observes three streams from the shared call view
 * model and asks for a refresh of requested calls, prisoners and subaccounts. Swipe-to-refresh
 * asks for the same refresh. Cancelling a row goes through a confirm dialog to the view model, and
 * a successful cancel status reloads the requested calls. The request button checks account status
 * from the people view model and the allowVideoCall navigation argument before navigating, and any
 * back press goes to the schedule calendar.
 */
package io.selnolio.prisonVideo.fragments.schedule.main

import adapters.PendingRequestAdapter
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.transition.MaterialSharedAxis
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.`object`.AccountDocumentStatus
import io.selnolio.prisonVideo.viewModels.CallViewModel
import io.selnolio.prisonVideo.viewModels.CallViewModel.RefreshScope
import io.selnolio.prisonVideo.viewModels.PeopleViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import navargs.RequestedCallsFragmentArgs
import navargs.RequestedCallsFragmentDirections
import app.di.ActionDirections
import state.UiState
import app.binding.RequestedCallsBinding
import app.model.PendingCall as PendingCallWithPrisoner

class RequestedCallsFragment : Fragment() {
    private var _binding: RequestedCallsBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, because _binding is null outside
     * that span.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so this instance and its data are shared with other fragments of the
     * same activity.
     */
    private val callViewModel: CallViewModel by activityViewModels()

    private val peopleViewModel: PeopleViewModel by activityViewModels()

    private val args: RequestedCallsFragmentArgs by navArgs()

    // whether external video call requests are allowed, taken from the navigation arguments
    private var videoCallAllowed: Boolean = true
    /**
     * Set in onCreateView before the observers that call into it are registered.
     */
    private lateinit var pendingRequestAdapter: PendingRequestAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)
        returnTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = RequestedCallsBinding.inflate(inflater, container, false)

        // Read again on every view creation, so a recreated view keeps the argument's value rather
        // than the default true.
        videoCallAllowed = args.allowVideoCall

        PvcUtils.logVerbose(LT, "onCreateView: ")
        PvcUtils.logDebug(LT, ": allow video call : $videoCallAllowed")

        // initialize recycler view
        pendingRequestAdapter = PendingRequestAdapter(requireContext(), {
            showCancelDialog(it)
        })
        // Row clicks pass the call id to showCancelDialog through the lambda given to the adapter.
        binding.callsRecyclerView.adapter = pendingRequestAdapter
        binding.callsRecyclerView.layoutManager = LinearLayoutManager(requireContext())

        // register observer
        callViewModel.getScheduledCallsWithPrisoners().observe(viewLifecycleOwner) { data ->
            updateRequestedList(data)
        }
        // Drives the swipe spinner and error snackbars for the refresh started below and by
        // swipe-to-refresh.
        callViewModel.pendingCallRequestedStatus.observe(viewLifecycleOwner) { state ->
            handleRefreshStatus(state)
        }
        // Only a successful cancel triggers a reload of the list; other states are just logged.
        callViewModel.pendingCancelledCallStatus.observe(viewLifecycleOwner) { state ->
            handleCancelStatus(state)
        }

        binding.requestCallButton.setOnClickListener{
            onRequestClick(it)
        }

        // set listener for swipe refresh
        binding.swipeRefreshLayout.setOnRefreshListener {
            onSwipeRefresh()
        }

        /* Requests screen specific */
        binding.navbar.navbarTitle.text = getString(R.string.requests_screen_label)
        binding.navbar.backArrow.isVisible = true
        binding.navbar.backArrow.setOnClickListener {
            onBackClicked(it)
        }
        binding.navbar.icon1.isVisible = false
        binding.navbar.icon2.isVisible = false

        // Runs on every view creation, including a return from the back stack, so the list is
        // reloaded each time.
        callViewModel.refreshAll(
            RefreshScope.REQUESTED,
            RefreshScope.PRISONER,
            RefreshScope.SUBACCOUNT
        )

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The callback is enabled from the start and tied to viewLifecycleOwner, so it is removed
        // when the view is destroyed.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Navigates to the calendar instead of popping the back stack, whatever screen
                // came before this one.
                val directions = ActionDirections.actionGlobalScheduleCalendarFragment()
                findNavController().navigate(directions)
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    /*
     * Utility functions
     */

    private fun showCancelDialog(callId: String) {
        // Continue starts the cancel for the given call id, and the other button only closes the
        // dialog.
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(getString(R.string.cancel_request_dialog_message))
            .setPositiveButton(getString(R.string.continue_button_text)) { dialog, _ ->
                cancelRequest(callId, dialog)
            }
            .setNegativeButton(getString(R.string.cancel_button_text)) { dialog, _ ->
                dismissDialog(dialog)
            }
            .show()
    }

    private fun cancelRequest(callId: String, dialog: DialogInterface) {
        // Only starts the cancel; the result arrives later through pendingCancelledCallStatus and
        // handleCancelStatus.
        callViewModel.cancelPendingVisit(callId, "")
    }

    private fun dismissDialog(dialog: DialogInterface) {
        dialog.dismiss()
    }

    /*
     * Observer callbacks
     */

    private fun updateRequestedList(allScheduledCalls: List<PendingCallWithPrisoner>) {
        PvcUtils.logVerbose(
            LT,
            "pendingCallsRequested() observed: #requested: [ ${allScheduledCalls.size} ]"
        )
        // Replaces the adapter's contents with the whole observed list each time.
        pendingRequestAdapter.setPendingCalls(allScheduledCalls)
    }

    private fun handleRefreshStatus(status: UiState) {
        PvcUtils.logVerbose(
            LT,
            "getRefreshRequestedPendingCallsStatus() observed: state: [ ${status.state} ]"
        )

        // The spinner shows only while WAITING, so any other state, such as SUCCESSFUL, hides it.
        binding.swipeRefreshLayout.isRefreshing = status.state == RequestState.WAITING

        // ERROR and FAILURE both show the state's message in a long snackbar anchored on the list.
        if (status.state == RequestState.ERROR || status.state == RequestState.FAILURE) {
            MessageHelper.showLongSnackbar(
                binding.callsRecyclerView,
                status.message
            )
        }
    }

    private fun handleCancelStatus(status: UiState) {
        PvcUtils.logVerbose(
            LT,
            "getCancelPendingVisitStatus() observed: state: [ ${status.state} ]"
        )
        if (status.state == RequestState.SUCCESSFUL) {
            // Reloads the requested calls so the cancelled request drops out of the list through
            // the observer above.
            callViewModel.forceRequestRequestedCalls(false)
        }
    }

    /*
     * Click handlers
     */
    private fun onRequestClick(view: View) {
        // Reads the current value once instead of observing it; if it has not loaded yet, status
        // is null and the user counts as not ready.
        val status = peopleViewModel.getUserAccountAndStatus().value?.status
        // Any one failing condition blocks the request. It passes only if banReason is empty,
        // signup details are provided, neither document is NONE_PROVIDED or REJECTED, and
        // videoCallAllowed is true.
        if (status == null
            || status.banReason != ""
            || !status.signupDetailsProvided
            || status.photographStatus == AccountDocumentStatus.NONE_PROVIDED
            || status.photographStatus == AccountDocumentStatus.REJECTED
            || status.identityDocumentStatus == AccountDocumentStatus.NONE_PROVIDED
            || status.identityDocumentStatus == AccountDocumentStatus.REJECTED
            || !videoCallAllowed
        ) {
            PvcUtils.logWarning(
                LT,
                "onCreateView: user not ready to request call: check for reason:" +
                        "\n\tbanReason:              [ ${status?.banReason} ]" +
                        "\n\tsignupDetailsProvided:  [ ${status?.signupDetailsProvided} ]" +
                        "\n\tphotographStatus:       [ ${status?.photographStatus} ]" +
                        "\n\tidentityDocumentStatus: [ ${status?.identityDocumentStatus} ]"
            )
            // When video calls are not allowed, that toast wins even if the account is also not
            // ready.
            if(!videoCallAllowed){
                Toast.makeText(requireContext(), getString(R.string.no_prisoners_allowing_external_requests_toast), Toast.LENGTH_SHORT).show()
            } else{
                Toast.makeText(requireContext(), getString(R.string.account_not_ready_for_call), Toast.LENGTH_SHORT).show()
            }
            return
        }
        // Reached only when every check above passes.
        findNavController().navigate(RequestedCallsFragmentDirections.actionToRequestCall())
    }

    private fun onSwipeRefresh() {
        PvcUtils.logVerbose(LT, "onCreateView: onSwipeRefresh: ")
        // Uses the same three scopes as the first load in onCreateView.
        callViewModel.refreshAll(
            RefreshScope.REQUESTED,
            RefreshScope.PRISONER,
            RefreshScope.SUBACCOUNT
        )
    }

    private fun onBackClicked(view: View) {
        // Goes through the activity's back handling, so the callback from onViewCreated sends the
        // user to the calendar while this view exists.
        requireActivity().onBackPressed()
    }

    companion object {
        /**
         * Log tag passed to every PvcUtils logging call in this fragment.
         */
        private const val LT: String = "LT: RequestedListFragment"
    }
}
