/*
 * Shows the summary of a call request and sends it, either as a pending visit for an existing
 * contact or as a new prisoner submission. The isNewPrisoner argument together with the stored
 * prisoner bundle picks the mode: with no bundle, the contact, subaccounts and time slots from
 * RequestCallViewModel fill the screen, otherwise the prisoner and participant bundles from
 * NewPrisonerViewModel do. Both view models come from the request_graph back stack entry, so they
 * hold what other screens in that graph stored. Observers for both submission statuses are always
 * registered, but each acts only when prisonerBundle matches its mode. backPressEnabled serves as
 * both the back guard and the in-flight guard for the send button.
 */
package io.selnolio.prisonVideo.fragments.schedule.request

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.binding.PendingCallConfirmationBinding
import formatting.RequestTextFormatter
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.`object`.Subaccount
import io.selnolio.prisonVideo.`object`.TimeSlot
import io.selnolio.prisonVideo.viewModels.NewPrisonerViewModel
import io.selnolio.prisonVideo.viewModels.RequestCallViewModel
import navigation.RequestCallConfirmationFragmentArgs
import navigation.RequestCallConfirmationFragmentDirections

class RequestCallConfirmationFragment : Fragment() {

    private var binding: PendingCallConfirmationBinding? = null

    /**
     * Throws IllegalStateException if used while no view exists, that is, before onCreateView or
     * after onDestroyView.
     */
    private fun getBinding(): PendingCallConfirmationBinding = checkNotNull(binding)

    private val requestGraphEntry by lazy {
        findNavController().getBackStackEntry(R.id.request_graph)
    }

    /**
     * Scoped to the request_graph entry, so it is the same instance other fragments of that graph
     * obtain the same way.
     */
    private val requestCallViewModel by createViewModelLazy(
        RequestCallViewModel::class,
        { requestGraphEntry.viewModelStore },
        factoryProducer = {
            HiltViewModelFactory(requireActivity(), requestGraphEntry)
        }
    )

    /**
     * prisonerGraphEntry is declared below but is lazy, so it is only resolved when this view
     * model is first read in onCreateView.
     */
    private val prisonerViewModel by createViewModelLazy(
        NewPrisonerViewModel::class,
        { prisonerGraphEntry.viewModelStore },
        factoryProducer = {
            HiltViewModelFactory(requireActivity(), prisonerGraphEntry)
        }
    )

    /**
     * Resolves to the same request_graph entry as requestGraphEntry, so both view models live in
     * one ViewModelStore.
     */
    private val prisonerGraphEntry by lazy {
        findNavController().getBackStackEntry(R.id.request_graph)
    }

    // Set when the request is made for a new prisoner instead of an existing contact
    private var prisonerBundle: Bundle? = null

    /**
     * Reads the arguments from the fragment's arguments bundle when first accessed.
     */
    private val args by navArgs<RequestCallConfirmationFragmentArgs>()

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = PendingCallConfirmationBinding.inflate(inflater, container, false)

        // Even for a new prisoner the stored bundle can be null, in which case the screen falls
        // back to the existing-contact mode below.
        if (args.isNewPrisoner) {
            prisonerBundle = prisonerViewModel.getStoredNewPrisonerBundle()
        }

        // Existing-contact mode: the summary follows live data from the request view model.
        if (prisonerBundle == null) {

            requestCallViewModel.contact.observe(viewLifecycleOwner) { contact ->
                AppLogger.logVerbose(
                    tag = "LT: RequestCallConfirmation",
                    message = "contact observed:\n\t$contact"
                )
                // Renders as "name : internalId", for example a contact with internal id 42 shows
                // its name followed by " : 42".
                getBinding().contactNameText.text = "${contact?.name} : ${contact.internalId}"

            }

            requestCallViewModel.subaccounts.observe(viewLifecycleOwner) { subaccounts ->
                AppLogger.logVerbose(
                    tag = "LT: RequestCallConfirmation",
                    message = "subaccounts observed:\n\t$subaccounts"
                )

                updateSelectedParticipants(subaccounts)
            }

            // With no stored time slots an empty list is formatted, so the text comes entirely
            // from the formatter's empty-case output.
            getBinding().confirmDayText.text =
                RequestTextFormatter.availableDatesText(
                    requireContext(),
                    requestCallViewModel.getStoredTimeSlots() ?: listOf<TimeSlot>()
                )

        } else {
            AppLogger.logDebug("LT: RequestCallConfirmation", ": $prisonerBundle")

            // Participant names are held in a separate bundle from the prisoner details and may be
            // null.
            val participantsBundle = prisonerViewModel.getStoredParticipantNameBundle()

            AppLogger.logVerbose(
                tag = "LT: RequestCallConfirmation",
                message = "$participantsBundle",
            )

            // A new prisoner request carries no time slots, so the dates section is hidden.
            getBinding().availableDatesTitleText.visibility = View.GONE
            getBinding().confirmDayText.visibility = View.GONE

            prisonerBundle?.run {
                val surname = getString("firstName")
                val firstName = getString("lastName")
                // Reads the bundle's "firstName" and "lastName" keys into local names and shows
                // them with the internal id after a colon.
                getBinding().contactNameText.text =
                    "$surname $firstName : ${getString("internalId")}"
            }

            // With no bundle, both participant views are hidden outright.
            if (participantsBundle == null) {
                AppLogger.logVerbose(
                    tag = "LT: RequestCallConfirmation",
                    message = "No participants"
                )
                getBinding().additionalParticipantsLabelText.visibility = View.GONE
                getBinding().additionalParticipantsText.visibility = View.GONE
            } else {
                // Views are only changed for a non-empty string; an empty result leaves visibility
                // as the layout defines it.
                RequestTextFormatter.participantNames(participantsBundle).apply {
                    if (isNotEmpty()) {
                        getBinding().additionalParticipantsLabelText.visibility = View.VISIBLE
                        getBinding().additionalParticipantsText.visibility = View.VISIBLE
                        getBinding().additionalParticipantsText.text = this
                    }
                }
            }
        }

        // Registered in both modes; the prisonerBundle check inside keeps it from reacting when a
        // new prisoner is being submitted.
        requestCallViewModel.createPendingVisitStatus.observe(viewLifecycleOwner) { status ->
            AppLogger.logVerbose(
                "LT: RequestCallConfirmation",
                "getCreatePendingVisitStatus() observed: state: [ ${status.state} ]"
            )

            if (prisonerBundle == null) {
                when (status.state) {
                    RequestState.SUCCESSFUL -> {

                        val action = RequestCallConfirmationFragmentDirections.actionToVisitRequestSent()
                        findNavController().navigate(action)

                    }

                    RequestState.ERROR,
                    RequestState.FAILURE -> {
                        // Lets the user retry after a failed visit request; the back and send
                        // guard is reopened below as well.
                        getBinding().sendRequestButton.isEnabled = true

                        MessageHelper.showLongSnackbar(
                            getBinding().sendRequestButton,
                            status.message
                        )

                        backPressEnabled = true
                    }

                    RequestState.DONE -> {
                        AppLogger.logVerbose(
                            "LT: RequestCallConfirmation",
                            "state: DONE"
                        )
                    }

                    else -> {
                        /* nop */
                    }
                }
            }
        }

        // Acts only in new-prisoner mode, the mirror of the visit status observer above.
        prisonerViewModel.getSubmitPendingPrisonerStatus().observe(viewLifecycleOwner) { status ->
            AppLogger.logVerbose(
                "LT: RequestCallConfirmation",
                "getSubmitPendingPrisonerStatus observed: state: [ ${status.state} ]",
            )

            if (prisonerBundle != null) {
                when (status.state) {

                    RequestState.SUCCESSFUL -> {

                        // Passes true to the destination so it can tell this came from a prisoner
                        // request.
                        val action = RequestCallConfirmationFragmentDirections.actionToPrisonerRequestSent(true)
                        findNavController().navigate(action)
                    }

                    RequestState.ERROR,
                    RequestState.FAILURE -> {
                        AppLogger.logError(
                            "LT: RequestCallConfirmation",
                            "reqState: ${status.state} "
                        )
                        MessageHelper.showLongSnackbar(getBinding().sendRequestButton, status.message)
                        // Without this the send button and back navigation would stay locked after
                        // a failed prisoner submission.
                        backPressEnabled = true
                    }

                    RequestState.DONE -> {
                        AppLogger.logVerbose(
                            "LT: RequestCallConfirmation",
                            "DONE"
                        )
                    }

                    else -> {
                        /* nop */
                    }
                }
            }
        }

        // Chooses the submission by mode: a new prisoner is submitted if a prisoner bundle exists,
        // otherwise a pending visit is created.
        getBinding().sendRequestButton.setOnClickListener {
            AppLogger.logVerbose(
                "LT: RequestCallConfirmation",
                "sendRequestButton:\n\tbackPressEnabled: [ $backPressEnabled ]\n\tbundle is null:   [ ${prisonerBundle == null} ]"
            )

            if (backPressEnabled) {
                // Cleared before submitting so a second tap while the request runs only logs a
                // warning; only the ERROR or FAILURE branches of the status observers set it back
                // to true.
                backPressEnabled = false

                if (prisonerBundle != null) {
                    prisonerViewModel.submitNewPrisonerInfo()
                } else {
                    requestCallViewModel.createPendingVisit()
                }
            } else {
                AppLogger.logWarning(
                    "LT: RequestCallConfirmation",
                    "button press disabled, submission underway "
                )
            }
        }

        getBinding().navbar.navbarTitle.text =
            getString(R.string.confirm_request_screen_label)

        getBinding().navbar.backArrow.visibility = View.VISIBLE
        // Goes through the activity's OnBackPressedDispatcher, so the callback registered in
        // onViewCreated applies the same guard.
        getBinding().navbar.backArrow.setOnClickListener {
            requireActivity().onBackPressed()
        }

        getBinding().navbar.icon1.visibility = View.GONE
        getBinding().navbar.icon2.visibility = View.GONE

        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    // Disabled while a submission is in progress
    private var backPressEnabled = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppLogger.logVerbose(
            tag = "LT: RequestCallConfirmation",
            message = "onViewCreated: "
        )

        // Always enabled, so it intercepts every back press while the view exists and pops only
        // when no submission is underway.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (backPressEnabled) {
                    findNavController().popBackStack()
                } else {
                    AppLogger.logError(
                        tag = "LT: RequestCallConfirmation",
                        message = "BAK BUTTON DISABLED"
                    )
                }
            }
        }

        requireActivity()
            .onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, callback)
    }


    /**
     * Shows the participant section only for a non-empty list, with the names formatted by
     * RequestTextFormatter; an empty list hides both the label and the text.
     */
    private fun updateSelectedParticipants(subaccounts: List<Subaccount>) {
        AppLogger.logVerbose(
            "LT: RequestCallConfirmation",
            "updateSelectedParticipants: subaccounts: ${AppLogger.describeList(subaccounts)}"
        )

        if (subaccounts.isNullOrEmpty()) {
            getBinding().additionalParticipantsLabelText.visibility = View.GONE
            getBinding().additionalParticipantsText.visibility = View.GONE
        } else {
            getBinding().additionalParticipantsLabelText.visibility = View.VISIBLE
            getBinding().additionalParticipantsText.visibility = View.VISIBLE

            getBinding().additionalParticipantsText.text = RequestTextFormatter.subaccountNames(subaccounts)
        }
    }
}
