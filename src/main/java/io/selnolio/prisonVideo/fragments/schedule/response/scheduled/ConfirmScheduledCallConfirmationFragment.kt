/*
 * Shows the last step of confirming a scheduled call: the contact's name, the call's date and time
 * slot, and any additional participants. Each of these comes from a LiveData on a view model
 * shared across the confirm_scheduled_call_graph navigation graph. Pressing send locks the back
 * arrow and the system back press, greys the arrow, and asks the view model to confirm the visit.
 * The status LiveData then sets the button's enabled state, navigates onward on success, or
 * unlocks back and shows a snackbar on error or failure. The binding exists only between
 * onCreateView and onDestroyView, so every observer is tied to viewLifecycleOwner.
 */
package io.selnolio.prisonVideo.fragments.schedule.response.scheduled

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import app.binding.ScheduledCallConfirmationBinding
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.`object`.PendingCallDetails
import io.selnolio.prisonVideo.`object`.Prisoner
import io.selnolio.prisonVideo.`object`.Subaccount
import io.selnolio.prisonVideo.`object`.TimeSlot
import io.selnolio.prisonVideo.viewModels.ConfirmScheduledCallViewModel
import formatting.SubaccountFormatter
import directions.ConfirmScheduledCallConfirmationFragmentDirections
import state.UiState

class ConfirmScheduledCallConfirmationFragment : Fragment() {
    private var _binding: ScheduledCallConfirmationBinding? = null
    /**
     * Scoped to the navigation graph, so this fragment and ConfirmScheduledCallInfoFragment read
     * the same instance, with the call uid and data already loaded there.
     */
    private val viewModel: ConfirmScheduledCallViewModel by hiltNavGraphViewModels(R.id.confirm_scheduled_call_graph)
    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding: ScheduledCallConfirmationBinding
        get() = _binding!!

    /**
     * Cleared by onConfirmClicked, set again by the error branch of observeVisitStatus, and
     * checked by the back callback registered in onViewCreated.
     */
    private var backEnabled = true

    /**
     * Holds the arrow's tint from before it was greyed so the error path can put it back; it stays
     * null until the first confirm click.
     */
    private var backArrowTint: ColorStateList? = null


    private fun getTimeSlotText(timeslot: TimeSlot): SpannableStringBuilder {
        PvcUtils.logVerbose(TAG,"getTimeSlotText: \n\ttimeslot:  [ $timeslot ]")
        val selectedDay = timeslot.startDate.toLocalDate()
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.apply {
            append(PvcUtils.fullDateFormatter.format(selectedDay))
            // Bolds only the date: if the formatted date is 20 characters long, characters 0 to 20
            // get the span, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over the
            // newline and time text appended after it.
            setSpan(StyleSpan(Typeface.BOLD), 0, PvcUtils.fullDateFormatter.format(selectedDay).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append("\n")
            append(PvcUtils.formatTimeSlot(requireContext(), timeslot))
        }
        PvcUtils.logVerbose(TAG,"getTimeSlotText: spannableStringBuilder: [ $spannableStringBuilder ]")
        return spannableStringBuilder
    }

    /**
     * Goes through the activity's back dispatch, so the arrow obeys the same backEnabled check as
     * the system back press.
     */
    private fun onBackClicked(view: View) = requireActivity().onBackPressed()

    private fun observePrisoner(prisoner: Prisoner?) {
        PvcUtils.logVerbose(TAG,"prisoner observed: name: [ ${prisoner?.name} ]")
        binding.confirmContactName.text = prisoner?.name
    }

    private fun observePendingCallDetails(callDetails: PendingCallDetails?) {
        // Both dates are needed to build a TimeSlot; a null callDetails or a missing date clears
        // the text so no earlier slot stays on screen.
        if (callDetails?.startDate != null && callDetails.endDate != null) {
            val timeSlot = TimeSlot(callDetails.startDate, callDetails.endDate)
            binding.confirmDay.text = getTimeSlotText(timeSlot)
        } else {
            binding.confirmDay.text = ""
        }
    }

    private fun observeSubaccounts(subaccounts: List<Subaccount>) {
        PvcUtils.logVerbose(TAG, "subaccounts observed:\n\t${PvcUtils.describeList(subaccounts)}")

        // The label and the names are hidden or shown together.
        if (subaccounts.isEmpty()) {
            binding.confirmAdditionalParticipantsLabel.visibility = View.GONE
            binding.confirmAdditionalParticipants.visibility = View.GONE
        } else {
            binding.confirmAdditionalParticipantsLabel.visibility = View.VISIBLE
            binding.confirmAdditionalParticipants.visibility = View.VISIBLE
            binding.confirmAdditionalParticipants.text = SubaccountFormatter.formatNames(subaccounts)
        }

    }

    private fun observeVisitStatus(uiState: UiState) {
        PvcUtils.logVerbose(TAG, "ConfirmScheduledPendingVisitStatus observed: state: [ ${uiState.state} ]")

        when (uiState.state) {
            // DONE is only logged and changes nothing on screen.
            RequestState.DONE -> {
                PvcUtils.logVerbose(TAG, "ConfirmScheduledPendingVisitStatus  : DONE")
            }

            RequestState.STARTED -> {
                binding.sendConfirmationButton.isEnabled = true
            }

            RequestState.SUCCESSFUL -> {
                // On success the screen is left, so the back lock and grey arrow are not undone
                // here.
                val action = ConfirmScheduledCallConfirmationFragmentDirections.actionScheduledCallConfirmed()
                findNavController().navigate(action)
            }

            RequestState.WAITING -> {
                binding.sendConfirmationButton.isEnabled = false
            }

            // Both error states undo what onConfirmClicked did (button, back flag, arrow tint) so
            // the user can retry or leave.
            RequestState.ERROR,
            RequestState.FAILURE -> {

                val error = uiState.state
                val userMessage = uiState.message
                PvcUtils.logError(TAG, "ConfirmScheduledPendingVisitStatus: error: [ $error ]\n\tuserMessage: [ $userMessage ]")

                binding.sendConfirmationButton.isEnabled = true
                backEnabled = true
                binding.navbar.backArrow.backgroundTintList = backArrowTint
                MessageHelper.showLongSnackbar(binding.sendConfirmationButton, uiState.message)
            }
        }
    }

    private fun onConfirmClicked(view: View) {
        // disable Back button
        backEnabled = false
        // The tint is saved before it is replaced, so the error path restores the earlier colour
        // and not the disabled one.
        backArrowTint = binding.navbar.backArrow.backgroundTintList
        binding.navbar.backArrow.backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.disabledPrimary))

        // submit request
        viewModel.confirmScheduledPendingVisit()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ScheduledCallConfirmationBinding.inflate(inflater, container, false)

        binding.navbar.navbarTitle.text = getText(R.string.confirm_request_screen_label)
        binding.navbar.backArrow.run {
            visibility = View.VISIBLE
            setOnClickListener { onBackClicked(it) }
        }
        binding.navbar.icon1.visibility = View.GONE
        binding.navbar.icon2.visibility = View.GONE

        // All four observers fire with the current values at once, filling the screen from data
        // the graph's view model already holds.
        viewModel.getPrisoner().observe(viewLifecycleOwner) { prisoner -> observePrisoner(prisoner) }
        viewModel.getPendingCall().observe(viewLifecycleOwner) { callDetails -> observePendingCallDetails(callDetails) }
        viewModel.getSubaccounts().observe(viewLifecycleOwner) { subaccounts -> observeSubaccounts(subaccounts) }
        viewModel.getConfirmScheduledPendingVisitStatus().observe(viewLifecycleOwner) { uiState -> observeVisitStatus(uiState) }

        binding.sendConfirmationButton.setOnClickListener { onConfirmClicked(it) }


        return binding.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This callback is enabled for the view's whole life and takes every back press; while
        // backEnabled is false a press is only logged.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (backEnabled) {
                    // leave this screen
                    findNavController().popBackStack()
                } else {
                    PvcUtils.logVerbose(TAG, "BAK BUTTON DISABLED")
                }
            }
        }
        // Bound to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    companion object {
        private const val TAG = "LT: ConfirmScheduledCallFragment"
    }
}
