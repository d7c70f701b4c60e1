/*
 * Lets the user pick the prisoner (contact) and the participating subaccounts for a call request,
 * then moves on to the request summary. Each adapter reports the user's choices into
 * RequestCallViewModel. The fragment observes that view model's contact, subaccount and prisoner
 * LiveData and pushes them back into the adapters. Both view models are scoped to request_graph,
 * so they are shared with the other screens of that graph. Both adapters must exist before the
 * observers are registered, and binding is valid only between onCreateView and onDestroyView.
 */
package io.selnolio.prisonVideo.fragments.schedule.request

import adapters.PrisonerAdapter
import adapters.SubaccountSelectionAdapter
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.account.dao.UserAccountWithPrisoners
import app.account.dao.UserAccountWithSubaccounts
import app.di.ActionDirections
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.dependencyClasses.MergedLiveData
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.`object`.Prisoner
import io.selnolio.prisonVideo.`object`.Subaccount
import io.selnolio.prisonVideo.viewModels.NewPrisonerViewModel
import io.selnolio.prisonVideo.viewModels.RequestCallViewModel
import app.di.ActionDirections as GlobalDirections
import app.binding.RequestPrisonerAndParticipantsBinding

private const val TAG = "LT: RequestPrisonerAndParticipants"

class requestPrisonerAndParticipants : Fragment() {

    private var binding: RequestPrisonerAndParticipantsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because binding is null outside
     * the view's life.
     */
    private val requireBinding get() = binding!!

    // request graph view model
    private val requestCallViewModel: RequestCallViewModel by hiltNavGraphViewModels(R.id.request_graph)

    /**
     * Scoped to the same request_graph as requestCallViewModel, so its pending and actual prisoner
     * lists outlive navigation between destinations inside that graph.
     */
    private val newPrisonerViewModel: NewPrisonerViewModel by hiltNavGraphViewModels(R.id.request_graph)


    private lateinit var prisonerAdapter: PrisonerAdapter
    private lateinit var participantAdapter : SubaccountSelectionAdapter

    /**
     * Final gate used by navigateNext; it is set from the observed prisoner, separately from
     * whether the participant adapter lets the user pick participants.
     */
    private var participantsAllowed = false
    /**
     * When non-null, it changes three things: new prisoner lists move the selection to the
     * new-prisoner entry, Next on a prisoner asks for confirmation, and back asks before leaving.
     */
    private var pendingPrisonerBundle: Bundle? = null


    /**
     * Runs on every contact emission. A pending prisoner turns participant selection and requests
     * off. An approved prisoner turns selection on under its child-contact rules and its
     * maximumVisitSubaccounts cap, and lets externalRequests decide Next.
     */
    private fun onPrisonerObserved(it: Prisoner?) {
        AppLogger.logVerbose(TAG,"contact (selected prisoner) observed: [ $it ]")

        if(it == null){
            participantAdapter.setAllowParticipants(false)
        }else {
            AppLogger.logVerbose(TAG,"selected prisoner is pendingPrisoner: [ ${(it.isPending)} ]")
            if (it.isPending) {
                participantAdapter.setAllowParticipants(false)
                participantsAllowed = false
            } else {
                participantAdapter.setAllowParticipants(true)
                participantAdapter.updateSettings(
                    prisonerAllowedChildContact = it.allowedChildContact,
                    allowedSpecificChildContact = it.allowedSpecificChildContact,
                    maximumAllowedSubaccounts = it.prisonerSettings.maximumVisitSubaccounts
                )
                // The Next button checks participantsAllowed, which comes from
                // prisonerSettings.externalRequests. The adapter's allowParticipants flag only
                // controls participant selection.
                participantsAllowed = it.prisonerSettings.externalRequests

             }
        }
    }


    /**
     * Replaces the participant list wholesale with the account's current subaccounts.
     */
    private fun onSubaccountsObserved(it: UserAccountWithSubaccounts) {
        AppLogger.logVerbose(TAG, "userAccountWithSubaccounts observed:\n\t${AppLogger.describeList(it.subaccounts)}")
        participantAdapter.updateData(it.subaccounts)
    }


    /**
     * A null prisoners list leaves the adapter's previous data untouched. Otherwise the list is
     * replaced, and the selection is optionally moved.
     */
    private fun onUserAccountWithPrisonersObserved(it: UserAccountWithPrisoners) {
        AppLogger.logVerbose(TAG, "userAccountWithPrisoners observed:\n\t${AppLogger.describeList(it.prisoners)}")

        it.prisoners?.also { list ->
            prisonerAdapter.updateData(list)
            if (pendingPrisonerBundle != null) {
                AppLogger.logVerbose(TAG, "pendingPrisonerBundle exists: change selection")
                prisonerAdapter.selectNewPrisoner()
                requireBinding.prisonerSelector.smoothScrollToPosition(requireBinding.prisonerSelector.layoutManager!!.itemCount)
            }
        }
    }


    /**
     * Repeats the initial load from onCreateView. The spinner is turned off by the merged status
     * observer once neither status is WAITING.
     */
    private fun onSwipeRefresh(){
        AppLogger.logVerbose(TAG, "swipe refresh: pendingAndActualPrisoners, subaccounts...")
        requestCallViewModel.forceRefreshSubaccounts()
        newPrisonerViewModel.refreshPendingAndActualLists()
    }


    /**
     * The outcome depends on which kind of entry is selected. For example, a PENDING_PRISONER
     * shows a snackbar and never navigates, while a PRISONER goes through navigateNext (possibly
     * after a dialog).
     */
    private fun onNextClicked(view: View) {
        val type = prisonerAdapter.getAdapterPositionType()
        AppLogger.logVerbose(TAG, "nextButton onClick: selected prisoner type: [ $type ]")

        when(type) {
            // With a pending prisoner bundle, Continue still proceeds to navigateNext. Back
            // instead switches the selection to the new-prisoner entry.
            PrisonerAdapter.ViewType.PRISONER -> { if (pendingPrisonerBundle != null) {
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.pending_prisoner_dialogue_title)
                    .setMessage(R.string.pending_prisoner_dialogue_message)
                    .setPositiveButton(R.string.continue_button_text) { dialog, which -> onContinueDialog(dialog, which)
                    }
                    .setNegativeButton(R.string.back_button_text) { dialog, which -> onBackDialog(dialog, which)
                    }
                    .show()
            } else {
                navigateNext()
            }
            }
            PrisonerAdapter.ViewType.ADD_NEW_PRISONER -> {
                MessageHelper.showShortToast(
                    requireContext(),
                    getString(R.string.select_a_contact)
                )
            }
            PrisonerAdapter.ViewType.PENDING_PRISONER -> {
                MessageHelper.showShortSnackbar(
                    requireBinding.nextButton,
                    getString(R.string.request_call_pending_prisoner_selected)
                )
            }
            // Ends silently, with no message and no navigation.
            PrisonerAdapter.ViewType.UNSENT_NEW_PRISONER -> {
                return
            }
            else -> {
                MessageHelper.showShortToast(
                    requireContext(),
                    getString(R.string.select_a_contact)
                )
            }
        }


    }

    /**
     * Continue does not skip the rule: navigateNext still checks participantsAllowed.
     */
    private fun onContinueDialog(dialog: DialogInterface, which: Int){
        navigateNext()
    }

    /**
     * Selects the new-prisoner entry and scrolls the prisoner selector to its end, so the user
     * sees it.
     */
    private fun onBackDialog(dialog: DialogInterface, which: Int) {
        prisonerAdapter.selectNewPrisoner()
        dialog.dismiss()
        requireBinding.prisonerSelector.smoothScrollToPosition(requireBinding.prisonerSelector.layoutManager!!.itemCount)
    }

    /**
     * Shows request_disabled when the observed prisoner is pending or its settings disallow
     * external requests; only otherwise opens the summary.
     */
    private fun navigateNext(){
        if(!participantsAllowed){
            AppLogger.showSnackBar(requireBinding.nextButton,R.string.request_disabled)
        } else findNavController().navigate(ActionDirections.actionToRequestSummary())
    }


    /**
     * The adapter passes the full list of selected subaccount identifiers, which replaces the
     * stored selection in the view model.
     */
    private fun onSubaccountSelection(it: List<String>) {
        AppLogger.logVerbose(TAG,
            "SubaccountAdapter onSelection listener: it: [ $it ]")

        requestCallViewModel.updateSubaccounts(it)
    }

    /**
     * Stores the chosen prisoner's identifier in the shared view model as the call contact.
     */
    private fun onPrisonerSelection(it: String) {
        AppLogger.logVerbose(TAG,
            "PrisonerAdapter onSelection listener: it: [ $it ]")

        requestCallViewModel.updateContactUid(it)
    }

    /**
     * Forwards to the activity's back handling, which reaches the callback registered in
     * onViewCreated.
     */
    private fun onBackPressedClick(view: View) {
        requireActivity().onBackPressed()
    }


    private fun onMergedChanged(it: Unit) {

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        binding = RequestPrisonerAndParticipantsBinding.inflate(inflater, container, false)


        // The adapters are built before the observers below, since every observer callback calls
        // into them.
        participantAdapter = SubaccountSelectionAdapter(requireContext()) { onSubaccountSelection(it) }
        requireBinding.participantSelector.setAdapter(participantAdapter)
        requireBinding.participantSelector.setLayoutManager(
            LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL, false)
        )



        prisonerAdapter = PrisonerAdapter(requireContext()) { onPrisonerSelection(it)}
        requireBinding.prisonerSelector.setAdapter(prisonerAdapter)
        requireBinding.prisonerSelector.setLayoutManager(
            LinearLayoutManager(requireContext(),
                LinearLayoutManager.HORIZONTAL, false)
        )



        // observe contact (selected prisoner)
        requestCallViewModel.contact.observe(viewLifecycleOwner) { onPrisonerObserved(it) }

        // observe user account with subaccounts
        requestCallViewModel.userAccountWithSubaccounts.observe(viewLifecycleOwner) { onSubaccountsObserved(it)}
        // observe user account with prisoners
        requestCallViewModel.userAccountWithPrisoners.observe(viewLifecycleOwner) { onUserAccountWithPrisonersObserved(it)}

        // Combines the two request statuses, using the lambda only for side effects. The spinner
        // shows while either status is WAITING. An ERROR or FAILURE posts that status's message in
        // a snackbar anchored above the bottom bar. Observing the merged LiveData is what keeps
        // the lambda running.
        MergedLiveData( requestCallViewModel.subaccountsStatus,requestCallViewModel.contactStatus) { subaccountsStatus, contactStatus ->
            requireBinding.swipeRefreshLayout.isRefreshing = (subaccountsStatus.state == RequestState.WAITING || contactStatus.state == RequestState.WAITING)

            when (subaccountsStatus.state) {
                    RequestState.ERROR, RequestState.FAILURE ->  MessageHelper.showSnackbarWithAnchor(requireBinding.participantSelector, requireBinding.bottomBar, subaccountsStatus.message)
                    else -> {}
            }
            when(contactStatus.state){
                    RequestState.ERROR, RequestState.FAILURE ->  MessageHelper.showSnackbarWithAnchor(requireBinding.prisonerSelector, requireBinding.bottomBar, contactStatus.message)
                    else -> {}
            }
        }.observe(viewLifecycleOwner) { onMergedChanged(it)}




        requireBinding.swipeRefreshLayout.setOnRefreshListener{onSwipeRefresh()}
        requireBinding.nextButton.setOnClickListener{onNextClicked(it)}

        requireBinding.navbar.navbarTitle.setText(getText(R.string.request_call_button))
        requireBinding.navbar.backArrow.visibility = View.VISIBLE
        requireBinding.navbar.backArrow.setOnClickListener{onBackPressedClick(it)}
        requireBinding.navbar.icon1.visibility = View.GONE
        requireBinding.navbar.icon2.visibility = View.GONE

        // Starts loading both lists each time the view is created, so the screen does not rely on
        // data cached in the shared view models.
        requestCallViewModel.forceRefreshSubaccounts()
        newPrisonerViewModel.refreshPendingAndActualLists()

        return requireBinding.root
    }

    /**
     * Clearing binding lets the destroyed view hierarchy be released while the fragment instance
     * itself may still be kept on the back stack.
     */
    override fun onDestroyView() {
        AppLogger.logVerbose(TAG, "onDestroyView: ")
        super.onDestroyView()
        binding = null
    }

    /**
     * Re-applies the selections stored in the shared view model to the adapters, for example after
     * coming back from the summary.
     */
    override fun onResume() {
        AppLogger.logVerbose(TAG, "onResume: ")
        super.onResume()

        val selectedPrisoner = requestCallViewModel.contact.value
        if(selectedPrisoner != null) {
            AppLogger.logVerbose("RequestPrisonerAndParticipants", "onResume: RequestViewModel had a value")
            prisonerAdapter.updateSelection(selectedPrisoner)
        }

        if(::participantAdapter.isInitialized) {
            AppLogger.logVerbose(TAG, "onResume: participantAdapter isInitialized")
            val selectedSubaccounts = requestCallViewModel.subaccounts.value
            if(selectedSubaccounts != null){
                participantAdapter.updateSelection(selectedSubaccounts)
            }
        }

    }

    /**
     * Leaves the request flow for the schedule calendar, discarding this screen.
     */
    private fun onExitConfirmed(dialog: DialogInterface, which: Int){
        findNavController().navigate(GlobalDirections.actionGlobalScheduleCalendarFragment())
    }

    /**
     * At selected index 0 the dialog only closes. Any other index moves the selection to the
     * new-prisoner entry and scrolls to the end first.
     */
    private fun onReturnConfirmed(dialog: DialogInterface, which: Int){
        if (prisonerAdapter.getSelectedIndex() == 0) {
            dialog.dismiss()
        } else {
            prisonerAdapter.selectNewPrisoner()
            dialog.dismiss()
            requireBinding.prisonerSelector.smoothScrollToPosition(requireBinding.prisonerSelector.layoutManager!!.itemCount)
        }
    }

    /**
     * The callback is tied to viewLifecycleOwner, so it is removed with the view. Because it is
     * created enabled, it takes every back press while the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Handle the back press
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (pendingPrisonerBundle != null) {
                        MaterialAlertDialogBuilder(requireContext())
                            .setTitle(R.string.pending_prisoner_dialogue_title)
                            .setMessage(R.string.exit_dialogue_message)
                            .setPositiveButton(getString(R.string.exit_button_text)) { dialog, which ->
                                onExitConfirmed(dialog, which)
                            }
                            .setNegativeButton(getString(R.string.return_button)) { dialog, which ->
                                onReturnConfirmed(dialog, which)
                            }
                            .show()
                    } else {
                        AppLogger.logVerbose(
                            TAG,
                            "BAK BUTTON PRESSED, DESELECT ALL AND DISABLE PARTICIPANTS"
                        )
                        // Selections are cleared before leaving, so the shared view models'
                        // observers see no prisoner and participant picking is off if the screen
                        // is reopened.
                        participantAdapter.setAllowParticipants(false)
                        prisonerAdapter.deselectAll()
                        findNavController().navigate(GlobalDirections.actionGlobalScheduleCalendarFragment())

                    }
                }
            }
        )
    }
}
