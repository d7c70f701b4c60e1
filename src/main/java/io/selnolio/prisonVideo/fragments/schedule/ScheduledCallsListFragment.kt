/*
 * Shows one selected day's scheduled and cancelled calls in two lists fed by the activity-scoped
 * CallViewModel, and lets the user pay for or cancel a scheduled call. On view creation it reads
 * an optional date argument and makes it the view model's selected day. It then triggers
 * refreshes, wires both adapters and observes the view model's LiveData for the two lists, the
 * cancel request status and the selected day. Cancelling runs through a dialog whose radio buttons
 * write the shared cancelReason and selectedRadioButton fields, which its positive button then
 * reads. The binding exists only between onCreateView and onDestroyView.
 */
package io.selnolio.prisonVideo.fragments.schedule

import android.os.Bundle
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.FragmentScheduledCallsListBinding
import app.di.ActionDirections
import adapters.CancelledCallsAdapter
import adapters.ScheduledCallAdapter
import com.google.android.material.textfield.TextInputEditText
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.viewModels.CallViewModel
import java.time.LocalDate
import calldetails.CallDetailsDirections
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ScheduledCallsListFragment : Fragment() {

    // view binding
    private var binding: FragmentScheduledCallsListBinding? = null

    /**
     * activityViewModels gives the CallViewModel instance owned by the hosting activity, so the
     * selected day and call lists are shared with other fragments of that activity.
     */
    private val viewModelLazy: CallViewModel by activityViewModels()
    private val requireViewModel: CallViewModel
        get() = viewModelLazy

    /**
     * Throws NullPointerException if used before onCreateView assigns the binding or after
     * onDestroyView clears it, for example from a dialog button pressed after the view is gone.
     */
    private val requireBinding get() = binding!!

    /**
     * These two fields belong to the fragment rather than to one dialog, so they are reset each
     * time a cancel dialog opens and then changed by its radio buttons.
     */
    private var cancelReason: String = ""
    private var selectedRadioButton: RadioButton? = null

    /**
     * Only starts requests; results reach this fragment through the LiveData observed in
     * onCreateView, not as return values.
     */
    private fun refreshAll() {
        PvcUtils.logVerbose(TAG, "refreshAll: ")
        requireViewModel.requestCancelledCalls()
        requireViewModel.forceRequestScheduledCalls(true)
        requireViewModel.forceRefreshContactDetails()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        binding = FragmentScheduledCallsListBinding.inflate(layoutInflater, container, false)

        // requireArguments throws IllegalStateException if the fragment was created without an
        // arguments bundle; a missing key only yields null, which is logged and leaves the view
        // model's selected day unchanged.
        val cancelStartDate = requireArguments().getString(ARG_START_DATE)
        PvcUtils.logVerbose(TAG, "onCreateView: cancelStartDate passed: [ $cancelStartDate ]")
        if (!cancelStartDate.isNullOrEmpty()) {
            try {
                // LocalDate.parse expects ISO local date text; any other format throws, is logged
                // below, and the selected day stays as it was.
                val parsed = LocalDate.parse(cancelStartDate)
                requireViewModel.setSelectedDay(parsed)
            } catch (e: Exception) {
                PvcUtils.logError(TAG, "onCreateView: error parsing localDate:\n\t[ $e ]")
            }
        } else PvcUtils.logWarning(TAG, "onCreateView:  dateString empty/null")

        refreshAll()

        val cancelledCallsAdapter = CancelledCallsAdapter(requireContext())

        val scheduledCallAdapter = ScheduledCallAdapter(
            requireContext(),
            object : ScheduledCallAdapter.ScheduledCallListener {
                // Payment is handled on the call details screen, reached with the call's UID as
                // its navigation argument.
                override fun onPay(callUID: String) {
                    val action: NavDirections = CallDetailsDirections.actionToCallDetails(callUID)
                    findNavController().navigate(action)
                }

                override fun onCancel(callUID: String) {
                    // Both fields outlive a single dialog, so without this reset a choice made in
                    // an earlier dialog would be used for this call.
                    selectedRadioButton = null
                    cancelReason = ""
                    MaterialAlertDialogBuilder(requireContext()).apply {

                        val view = LayoutInflater.from(requireContext())
                            .inflate(R.layout.dialog_call_cancel_reason_input, null)

                        val radioGroup = view.findViewById<RadioGroup>(R.id.radio_group)
                        val cancelReasonCustomInput =
                            view.findViewById<TextInputEditText>(R.id.cancel_reason_editText)

                        setView(view)
                        setTitle(R.string.cancel_call_title)

                        // Handle the OK button click
                        setPositiveButton(getString(R.string.continue_button_text)) { _, _ ->

                            if (selectedRadioButton == view.findViewById<View>(R.id.radioButton_unavailable) || selectedRadioButton == view.findViewById<View>(
                                    R.id.radioButton_uninterested
                                )
                            ) {
                                // For a preset button the typed text is appended, so "Unavailable
                                // at this time" with typed "sick" becomes "Unavailable at this
                                // time : sick"; with nothing typed the result ends in " : ".
                                if (cancelReason.isEmpty()) cancelReason else {
                                    cancelReason += " : " + view.findViewById<TextInputEditText>(
                                        R.id.cancel_reason_editText
                                    ).text
                                }

                                // The outcome is reported through scheduledVisitStatus, observed
                                // further down, which triggers the list refresh.
                                requireViewModel.cancelScheduledVisit(
                                    callUID,
                                    cancelReason
                                )

                                // Navigation happens right after the request starts, without
                                // waiting for its status.
                                val action =
                                    ActionDirections.actionGlobalScheduleCalendarFragment(
                                        showRejectionModal = true
                                    )
                                findNavController().navigate(action)
                            }

                            // Check which radio button is selected
                            if (selectedRadioButton == view.findViewById<View>(R.id.radioButton_other)) {

                                // This overwrites any preset text, so picking Unavailable and then
                                // Other still sends only the typed reason.
                                cancelReason = cancelReasonCustomInput.text.toString()
                                if (cancelReason.isEmpty()) {
                                    // The dialog closes on this button in every case, so a blank
                                    // custom reason only shows this snackbar and nothing is
                                    // cancelled.
                                    MessageHelper.showLongSnackbar(
                                        requireBinding.scheduledCallsList,
                                        getString(R.string.rejection_reason_snackbar)
                                    )
                                } else {
                                    // user has entered a custom cancelReason, cancel the visit
                                    requireViewModel.cancelScheduledVisit(
                                        callUID,
                                        cancelReason
                                    )
                                    val action =
                                        ActionDirections.actionGlobalScheduleCalendarFragment(
                                            showRejectionModal = true
                                        )
                                    findNavController().navigate(action)
                                }
                            }
                            // The three checks are independent, but selectedRadioButton holds one
                            // view, so at most one branch cancels; with no button checked none
                            // does.
                            if (selectedRadioButton == null) MessageHelper.showLongSnackbar(
                                requireBinding.scheduledCallsList,
                                getString(R.string.rejection_reason_snackbar)
                            )
                        }

                        setNegativeButton(getString(R.string.cancel_button_text)) { dialog, _ ->
                            dialog.dismiss()
                        }
                        // The radio group listener is attached to the dialog's view after it is
                        // shown.
                        show()

                        radioGroup.setOnCheckedChangeListener { _, checkedId ->
                            selectedRadioButton = radioGroup.findViewById(checkedId)
                            // Matches by view reference against the dialog's own inflated buttons;
                            // Other sets no text here because the reason is read from the input
                            // field when the positive button is pressed.
                            when (selectedRadioButton) {
                                view.findViewById<View>(R.id.radioButton_unavailable) -> {
                                    cancelReason = "Unavailable at this time"
                                }

                                view.findViewById<View>(R.id.radioButton_uninterested) -> {
                                    cancelReason = "Do not wish to speak to this person"
                                }

                                view.findViewById<View>(R.id.radioButton_other) -> {
                                    // reason entered dynamically after ok as this can be interactive
                                }
                            }
                        }
                    }
                }
            })
        requireBinding.scheduledCallsList.adapter = scheduledCallAdapter
        requireBinding.scheduledCallsList.layoutManager = LinearLayoutManager(requireContext())

        requireBinding.cancelledCallsList.adapter = cancelledCallsAdapter
        requireBinding.cancelledCallsList.layoutManager = LinearLayoutManager(requireContext())

        // Observers are bound to viewLifecycleOwner, so they stop with the view and are registered
        // again when onCreateView runs again.
        requireViewModel.getScheduledCallsByDay().observe(viewLifecycleOwner) { scheduledCallList ->
            PvcUtils.logVerbose(
                TAG,
                "selectedDayScheduledCalls " +
                        "observed: scheduledCallList:${PvcUtils.describeList(scheduledCallList)}"
            )
            // Both branches hand the adapter the list's contents; an empty list clears the
            // displayed rows.
            if (scheduledCallList.isEmpty()) {
                scheduledCallAdapter.setScheduledCalls(emptyList())
            } else {
                scheduledCallAdapter.setScheduledCalls(scheduledCallList)
            }
        }

        requireViewModel.getCancelledCallsByDay().observe(viewLifecycleOwner) { cancelledCallList ->
            PvcUtils.logVerbose(
                TAG,
                "selectedDayCancelledCalls observed: " +
                        "cancelledCallList:${PvcUtils.describeList(cancelledCallList)}"
            )
            if (cancelledCallList.isEmpty()) {
                cancelledCallsAdapter.updateData(emptyList())
            } else {
                // The divider is made visible once the day has cancelled calls; this observer does
                // not set it back to hidden.
                requireBinding.scheduledCallsSplitLine.visibility = View.VISIBLE
                cancelledCallsAdapter.updateData(cancelledCallList)
            }
        }

        requireViewModel.scheduledVisitStatus.observe(viewLifecycleOwner) {
            PvcUtils.logVerbose(
                TAG,
                "getCancelScheduledVisitStatus() " +
                        "observed: it:\n\t$it"
            )

            // After a successful cancel the scheduled calls are requested first with false and
            // then, inside refreshAll, again with true, together with cancelled calls and contact
            // details.
            if (it.state == RequestState.SUCCESSFUL) {
                requireViewModel.forceRequestScheduledCalls(false)
                refreshAll()
                requireViewModel.refreshCallData()
            }
            // ERROR and FAILURE are handled alike: the status message is shown and call data is
            // refreshed.
            if (it.state == RequestState.ERROR || it.state == RequestState.FAILURE) {
                MessageHelper.showLongSnackbar(requireBinding.scheduledCallsList, it.message)
                requireViewModel.refreshCallData()
            }
        }

        //-- setting the navigation bar --------------------------------
        with(requireBinding.navbar) {
            // view components
            backArrow.visibility = View.VISIBLE // button to go go back to previous page
            // Back navigation is handed to the activity's own back handling.
            backArrow.setOnClickListener { requireActivity().onBackPressed() }
            // Only the back arrow is used on this screen's navbar.
            icon1.visibility = View.GONE
            icon2.visibility = View.GONE
        }

        //-- setting scheduled calls header text --------------------------------
        requireViewModel.selectedDay.observe(viewLifecycleOwner) { date ->
            PvcUtils.logVerbose(
                TAG,
                "selectedDate observed: [ " + date + " ]"
            )

            val title = getString(R.string.scheduled_Calls_list)
            val subtitle =
                String.format(getString(R.string.scheduled_Calls_date), date.toString())
            // With a 10-character title the string is the title, a newline at index 10, then the
            // subtitle from index 11.
            val s = "$title\n$subtitle"
            val span = SpannableString(s)
            // Characters from the start of the subtitle to the end of the two-line title are drawn
            // at 0.75 of normal size. The offset is derived from the title's length.
            span.setSpan(RelativeSizeSpan(0.75f), title.length + 1, s.length, 0)

            requireBinding.navbar.navbarTitle.text = span
        }

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the view hierarchy; any later use of requireBinding fails.
        binding = null
    }

    private companion object {
        const val TAG = "LT: ScheduledCallsListFragment"
        /**
         * Key of the fragment argument holding the day to select, parsed in onCreateView.
         */
        const val ARG_START_DATE = "cancelStartDate"
    }
}
